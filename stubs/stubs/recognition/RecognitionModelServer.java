/*
 * Stand-in for the recognition model's download host (not part of the app): a small local HTTPS server
 * that serves the files of one directory (UpdateManifestServer.filesUnder), recognition/manifest.json
 * with the model (model.pt, a tiny ONNX model) and taxonomy (gt.bin) it names, so that RecognitionModelHelper's download runs against this
 * machine. The app reads the manifest address from R.string.recognition_model_manifest_url
 * (https://localhost:8765/recognition/manifest.json). Its certificate, self-signed for localhost and
 * 127.0.0.1 and made with keytool, is stubs/tls/localhost.p12; the test runs trust it through
 * stubs/tls/trust.p12 (javax.net.ssl.trustStore in pom.xml).
 * Run: java stubs.recognition.RecognitionModelServer [root directory] [port]
 */
package stubs.recognition;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import stubs.update.UpdateManifestServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RecognitionModelServer implements AutoCloseable {
    private static final File KEY_STORE = new File("stubs/tls/localhost.p12");
    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;

    /** Serves the files under root over HTTPS on the loopback interface. */
    public RecognitionModelServer(File root, int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", UpdateManifestServer.filesUnder(root));
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/recognition-root");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        new RecognitionModelServer(root, port);
        System.out.println("Serving " + root + " on https://localhost:" + port + "/");
    }
}
