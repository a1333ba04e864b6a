/*
 * Checks whether a VPN-style network interface is active.
 */
package ir.zenvadex.helper;

import java.net.NetworkInterface;
import java.util.Collections;

public class ConnectionHelper {

    /**
     * True when a VPN tunnel interface is up.
     */
    public static boolean isEnableVpn() {
        try {
            // Any failure while listing interfaces, including a null enumeration reaching
            // Collections.list, falls through to false.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                // Matching is by name prefix, and an interface that is down does not count.
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
