package ir.nordetro.civilservices;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in servers of stubs/servers for tests, the same way as the README command
 * (java stubs/servers/StandIns.java), once per JVM; a running set (port 443 taken) is reused.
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
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("stand-ins ready")) ready.countDown();
                    else System.err.println("stand-ins: " + line);
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        if (!ready.await(120, TimeUnit.SECONDS) || !process.isAlive()) {
            process.destroy();
            throw new IOException("the stand-in servers did not start (see the lines above)");
        }
        started = true;
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
