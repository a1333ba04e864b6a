/*
 * Reports the carrier name of SIM slot 0 or 1. From API 22 it first searches the active
 * subscriptions. For slot 0 it can then fall back to the current network operator.
 */
package ir.zenvadex.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Operator names of the SIM slots.
 */
public class TelephonyInfo {
    private final Context mContext;

    public TelephonyInfo(Context context) {
        mContext = context;
    }

    public String getNetworkOperatorNameSIM1() {
        return getOperatorName(0);
    }

    public String getNetworkOperatorNameSIM2() {
        return getOperatorName(1);
    }

    /**
     * The carrier of the SIM in the given slot; for slot 0 without READ_PHONE_STATE, the
     * current network operator; null when unknown.
     */
    @SuppressLint("MissingPermission")
    private String getOperatorName(int slot) {
        // SubscriptionManager exists from API 22. Lacking READ_PHONE_STATE throws here, and the
        // catch moves on to the fallback.
        if (Build.VERSION.SDK_INT >= 22) {
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();
                if (list != null) {
                    for (SubscriptionInfo info : list) {
                        // Slot indexes start at 0, matching the 0 and 1 passed by the two public
                        // getters.
                        if (info.getSimSlotIndex() == slot) {
                            // Carrier names are CharSequence; a null one gives null instead of
                            // failing in toString.
                            return info.getCarrierName() == null ? null : info.getCarrierName().toString();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The fallback reads the single registered network, so it serves slot 0 only. For example,
        // slot 1 on an API 21 device gives null.
        if (slot == 0) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String name = telephonyManager.getNetworkOperatorName();
                // The platform can report an empty name, which is mapped to null like an unknown
                // carrier.
                return name == null || name.length() == 0 ? null : name;
            }
        }
        return null;
    }
}
