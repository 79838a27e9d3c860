/*
 * Stand-in for the app's update host (not part of the app): a small local HTTP server that serves
 * the files of one directory, such as update/manifest.json, so that UpdateManager's check runs
 * against this machine. The app reads the manifest address from the "manifest_url" setting of
 * app_update_prefs, else from R.string.update_manifest_url (http://localhost:8765/update/manifest.json).
 * Run: java stubs.update.UpdateManifestServer <root directory> [port]
 */
package stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateManifestServer implements AutoCloseable {
    private final HttpServer server;

    /** Serves the files under root on the loopback interface; port 0 picks a free port. */
    public UpdateManifestServer(File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", filesUnder(root));
        server.start();
    }

    /** Answers a request with the file under root at its path, or 404; also the model server's handler. */
    public static HttpHandler filesUnder(File root) throws IOException {
        File base = root.getCanonicalFile();
        return exchange -> {
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(base.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            send(exchange, found ? 200 : 404, !found ? "text/plain"
                    : file.getName().endsWith(".json") ? "application/json" : "application/octet-stream", body);
        };
    }

    /** Sends one whole answer; the stand-in servers' handlers all answer through it. */
    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address of a served file, for the manifest_url setting. */
    public String urlOf(String path) {
        return "http://localhost:" + getPort() + "/" + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/update-root");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        new UpdateManifestServer(root, port);
        System.out.println("Serving " + root + " on http://localhost:" + port + "/");
    }
}
