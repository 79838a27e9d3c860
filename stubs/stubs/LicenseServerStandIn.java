package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.recognition.SpeciesServicesStandIn;
import stubs.update.UpdateManifestServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * STAND-IN for the licence server (https://license.example/api/...) and the security event server
 * (https://telemetry.example/api/security/event/), which can't be had here. It runs on this machine:
 * an HTTP CONNECT proxy that takes each tunnelled TLS connection over with a certificate for both names, made
 * with the JDK's keytool when it starts, and an HTTP server behind it. start() points this JVM's proxy setting
 * (https.proxyHost/https.proxyPort) and trust store (the run's own plus this certificate) at them,
 * so the app's own requests to those addresses arrive here; no fixed IP address is called. The
 * licence server always refuses: every activation and every demo record gets
 * {"ok":false,"error":"license_not_found"}. Security events are accepted and kept in received. The same server
 * and certificate also carry stubs.recognition.SpeciesServicesStandIn (GBIF and translation), so one proxy serves both.
 */
public final class LicenseServerStandIn {

    /** The bodies of the requests received, in order, each prefixed with its path. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)\r\ncontent-length: *(\\d+)");

    private static boolean started;

    private LicenseServerStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        File dir = Files.createTempDirectory("standin").toFile();
        File keys = new File(dir, "keys.p12");
        File trust = new File(dir, "trust.p12");
        File cert = new File(dir, "standin.cer");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=license.example", "-ext",
                "SAN=dns:license.example,dns:telemetry.example,dns:api.gbif.org,dns:api.mymemory.translated.net",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "standin");
        run(keytool, "-exportcert", "-alias", "standin", "-keystore", keys.getPath(), "-storepass", "standin",
                "-file", cert.getPath());
        // The trust store in force (the run's own, pom.xml: stubs/tls/trust.p12, password standin, or that of a start
        // in another Robolectric sandbox) stays trusted beside this one, which takes an alias of its own.
        String runTrust = System.getProperty("javax.net.ssl.trustStore");
        if (runTrust != null) {
            Files.copy(new File(runTrust).toPath(), trust.toPath());
        }
        run(keytool, "-importcert", "-noprompt", "-alias", dir.getName(), "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", "standin");

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        InetAddress local = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(local, 0), 0);
        server.createContext("/api/", LicenseServerStandIn::answer);
        SpeciesServicesStandIn.addTo(server);
        server.start();
        int serverPort = server.getAddress().getPort();

        ServerSocket proxy = new ServerSocket(0, 50, local);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, tls.getSocketFactory(), local, serverPort)).start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "standin-proxy");
        accept.setDaemon(true);
        accept.start();

        System.setProperty("https.proxyHost", local.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        started = true;
    }

    private static void answer(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(path + " " + body);
        byte[] reply = (path.startsWith("/api/security/")
                ? "{\"ok\":true}"
                : "{\"ok\":false,\"error\":\"license_not_found\"}").getBytes(StandardCharsets.UTF_8);
        UpdateManifestServer.send(exchange, path.startsWith("/api/security/") ? 200 : 404, "application/json", reply);
    }

    /**
     * Answers the CONNECT request, takes the TLS connection over and passes each request on to the HTTP server, with
     * a '|' in its request line escaped: the JDK's server refuses it, and the translation service's query has one.
     */
    private static void tunnel(Socket client, SSLSocketFactory tls, InetAddress local, int serverPort) {
        try (Socket c = client; Socket server = new Socket(local, serverPort)) {
            head(c.getInputStream());
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            c.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.createSocket(c, null, c.getPort(), true);
            secure.setUseClientMode(false);
            InputStream answers = server.getInputStream();
            Thread down = new Thread(() -> copy(answers, secure));
            down.start();
            InputStream in = secure.getInputStream();
            OutputStream out = server.getOutputStream();
            for (String head = head(in); !head.isEmpty(); head = head(in)) {
                int end = head.indexOf("\r\n");
                out.write((head.substring(0, end).replace("|", "%7C") + head.substring(end))
                        .getBytes(StandardCharsets.ISO_8859_1));
                Matcher length = CONTENT_LENGTH.matcher(head);
                out.write(in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0));
                out.flush();
            }
            server.shutdownOutput();
            down.join();
        } catch (Exception ignored) {
            // A closed connection ends the tunnel.
        }
    }

    /** A request head up to its empty line, or "" at the end of the stream. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int b;
        while (head.indexOf("\r\n\r\n") < 0 && (b = in.read()) != -1) {
            head.append((char) b);
        }
        return head.toString();
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (Exception ignored) {
            // The other side closed first.
        }
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + String.join(" ", command));
        }
    }
}
