// Starts every stand-in server on this machine's loopback (stands in for no service itself).
//
//   java stubs/servers/StandIns.java            (from the repository root; as root, for ports 80 and 443)
//
// It compiles the other files of stubs/servers/ (one stand-in each, plus Stand.java) into
// target/standins/classes and serves every host named in stubs/servers/hosts on a loopback address
// of this checkout's own (127.x.y.z, from its path, so that checkouts side by side don't meet):
// https on 443 with a certificate it makes for those hosts (target/standins/server.p12, trusted
// through target/standins/trust.p12), http on 80. Port 80 also answers as an http proxy, so that
// http URLs naming a fixed IP reach the stand-ins through -Dhttp.proxyHost=standins.proxy. It writes
// the JVM hosts file target/standins/hosts, mapping those hosts and standins.proxy to its address.
// Requests are routed by host name to the stand-in that lists it in its HOSTS. It prints
// "stand-ins ready" once all of them listen.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandIns {
    static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        Path src = root.resolve("stubs/servers");
        Path out = root.resolve("target/standins");
        Files.createDirectories(out);

        List<String> hosts = hosts(src.resolve("hosts"));
        Path keyStore = certificate(out, hosts, src.resolve("hosts"));
        Map<String, HttpHandler> byHost = load(src, out.resolve("classes"));

        HttpHandler router = ex -> route(byHost, ex);
        int h = root.toString().hashCode();
        String address = "127." + (1 + ((h >>> 16) & 0xff) % 254) + "." + ((h >>> 8) & 0xff) + "." + (1 + (h & 0xff) % 254);
        InetAddress loopback = InetAddress.getByName(address);
        Files.writeString(out.resolve("hosts"), "127.0.0.1 localhost\n" + address + " standins.proxy "
                + String.join(" ", hosts) + "\n");

        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        https.createContext("/", router);
        https.setExecutor(Executors.newCachedThreadPool());

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", router);
        http.setExecutor(Executors.newCachedThreadPool());

        https.start();
        http.start();
        System.out.println("stand-ins ready on " + address + ": " + byHost.keySet());
        System.out.flush();
    }

    /** The host names of stubs/servers/hosts. */
    static List<String> hosts(Path file) throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            String l = line.replaceAll("#.*", "").trim();
            if (l.isEmpty()) continue;
            names.addAll(List.of(l.split("\\s+")));
        }
        return names;
    }

    /** Makes the key store and trust store unless they exist and are newer than the hosts file. */
    static Path certificate(Path out, List<String> hosts, Path hostsFile) throws Exception {
        Path server = out.resolve("server.p12");
        Path trust = out.resolve("trust.p12");
        if (Files.exists(trust) && Files.exists(server)
                && Files.getLastModifiedTime(trust).compareTo(Files.getLastModifiedTime(hostsFile)) > 0) {
            return server;
        }
        Path tmp = Files.createTempDirectory(out, "cert");
        StringBuilder san = new StringBuilder("SAN=dns:standins.proxy");
        for (String h : hosts) san.append(",dns:").append(h);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String pass = new String(PASSWORD);
        run(keytool, "-genkeypair", "-alias", "standins", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stand-ins", "-ext", san.toString(),
                "-keystore", tmp.resolve("server.p12").toString(), "-storetype", "PKCS12",
                "-storepass", pass, "-keypass", pass);
        run(keytool, "-exportcert", "-rfc", "-alias", "standins", "-keystore", tmp.resolve("server.p12").toString(),
                "-storepass", pass, "-file", tmp.resolve("standins.crt").toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "standins", "-file", tmp.resolve("standins.crt").toString(),
                "-keystore", tmp.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", pass);
        Files.move(tmp.resolve("server.p12"), server, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        Files.move(tmp.resolve("trust.p12"), trust, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        Files.delete(tmp.resolve("standins.crt"));
        Files.delete(tmp);
        return server;
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] log = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + ":\n" + new String(log));
    }

    static SSLContext sslContext(Path keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Compiles the stand-ins (unless none changed since) and maps each host of their HOSTS to them. */
    static Map<String, HttpHandler> load(Path src, Path classes) throws Exception {
        Files.createDirectories(classes);
        List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "-encoding", "UTF-8", "-nowarn"));
        List<String> names = new ArrayList<>();
        try (var files = Files.list(src)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                String n = f.getFileName().toString();
                if (!n.endsWith(".java") || n.equals("StandIns.java")) continue;
                args.add(f.toString());
                names.add(n.substring(0, n.length() - 5));
            }
        }
        Path stamp = classes.resolve("compiled");
        boolean fresh = Files.exists(stamp);
        for (int i = 5; fresh && i < args.size(); i++) {
            fresh = Files.getLastModifiedTime(Path.of(args.get(i))).compareTo(Files.getLastModifiedTime(stamp)) < 0;
        }
        if (!fresh) {
            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
                throw new IllegalStateException("the stand-ins don't compile");
            }
            Files.writeString(stamp, "");
        }
        ClassLoader loader = new URLClassLoader(new URL[]{classes.toUri().toURL()}, StandIns.class.getClassLoader());
        loader.loadClass("Stand").getField("dataDir").set(null, src.resolve("data"));
        Map<String, HttpHandler> byHost = new LinkedHashMap<>();
        for (String n : names) {
            Class<?> c = loader.loadClass(n);
            if (!HttpHandler.class.isAssignableFrom(c)) continue;
            HttpHandler h = (HttpHandler) c.getDeclaredConstructor().newInstance();
            for (String host : (String[]) c.getField("HOSTS").get(null)) byHost.put(host, h);
        }
        return byHost;
    }

    static void route(Map<String, HttpHandler> byHost, HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "";
            host = host.replaceAll(":\\d+$", "");
        }
        HttpHandler h = byHost.get(host.toLowerCase(Locale.ROOT));
        try {
            if (h != null) {
                h.handle(ex);
            } else {
                plain(ex, 502, "no stand-in for host " + host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                plain(ex, 500, String.valueOf(e));
            } catch (IOException ignored) {
                // the reply was already under way
            }
        } finally {
            ex.close();
        }
    }

    static void plain(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
