package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server (it can't be reached here): serves the files of one
 * folder over HTTP on 127.0.0.1. Each GET is answered from the folder (repeated slashes in the
 * path are ignored, as the app's URLs have them); a path that is not a file there gets 404.
 *
 * Run:  java -cp target/classes server.ContentServer stubs/content 8080
 * then start the app with -Dcontent.server=http://127.0.0.1:8080/ (DownloadManager.serverUrl).
 */
public class ContentServer implements HttpHandler {

    private final File root;
    private HttpServer server;

    public ContentServer(File root) {
        this.root = root;
    }

    /** Starts serving on 127.0.0.1 at the given port (0 picks a free one); returns that port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/content");
        int port = new ContentServer(root).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + root + " on http://127.0.0.1:" + port + "/");
    }
}
