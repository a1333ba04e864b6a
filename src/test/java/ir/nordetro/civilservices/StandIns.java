package ir.nordetro.civilservices;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the stand-in servers of stubs/servers for tests, the same way as the README command
 * (java stubs/servers/StandIns.java), once per JVM; a set this checkout already runs is reused.
 * The surefire argLine points the JVM's host names, trust store and http proxy at them.
 */
public final class StandIns {
    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() throws IOException, InterruptedException {
        if (started || listening()) {
            started = true;
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process process = new ProcessBuilder(java, "stubs/servers/StandIns.java")
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .start();
        final CountDownLatch ready = new CountDownLatch(1);
        final AtomicBoolean up = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("stand-ins ready")) {
                        up.set(true);
                        ready.countDown();
                    }
                    else System.err.println("stand-ins: " + line);
                }
            } catch (IOException ignored) {
                // the process ended
            }
            ready.countDown();
        });
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        if (!ready.await(120, TimeUnit.SECONDS) || !up.get()) {
            process.destroy();
            throw new IOException("the stand-in servers did not start (see the lines above)");
        }
        started = true;
    }

    /** Whether this checkout's stand-ins answer, at the address of the hosts file they wrote. */
    private static boolean listening() {
        File hosts = new File(System.getProperty("user.dir"), "target/standins/hosts");
        try (Socket s = new Socket()) {
            String address = new String(Files.readAllBytes(hosts.toPath()), "UTF-8").split("\n")[1].split(" ")[0];
            s.connect(new InetSocketAddress(address, 443), 500);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
