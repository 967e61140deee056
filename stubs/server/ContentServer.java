package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server (it can't be reached here): serves the files of one
 * folder over HTTP on 127.0.0.1. Each GET is answered from the folder (repeated slashes in the
 * path are ignored, as the app's URLs have them; one byte range is honoured, as the downloader
 * asks for one); a path that is not a file there gets 404.
 *
 * Run:  java -cp target/classes server.ContentServer stubs/content 8080
 * then start the app with -Dcontent.server=http://127.0.0.1:8080/ (DownloadManager.serverUrl).
 */
public class ContentServer implements Runnable {

    private final File root;
    private ServerSocket socket;

    public ContentServer(File root) {
        this.root = root;
    }

    /** Starts serving on 127.0.0.1 at the given port (0 picks a free one); returns that port. */
    public int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "content-server");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(new Runnable() {
                    public void run() {
                        answer(client);
                    }
                }).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void answer(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String line;
            String range = null;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    range = line.substring(13).trim();
                }
            }
            File file = null;
            if (request.length == 3 && (request[0].equals("GET") || request[0].equals("HEAD"))) {
                String path = URLDecoder.decode(request[1].split("\\?")[0], "UTF-8");
                file = new File(root, path);
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    file = null;
                }
            }
            OutputStream out = client.getOutputStream();
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                int from = 0;
                int to = body.length - 1;
                String status = "200 OK";
                String extra = "";
                if (range != null && range.matches("\\d+-\\d*") && Integer.parseInt(range.split("-")[0]) < body.length) {
                    // one byte range, as the downloader asks: "from-" or "from-to"
                    String[] ends = range.split("-", -1);
                    from = Integer.parseInt(ends[0]);
                    to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
                    status = "206 Partial Content";
                    extra = "Content-Range: bytes " + from + "-" + to + "/" + body.length + "\r\n";
                }
                out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + (to - from + 1) + "\r\n" + extra
                        + "Content-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                if (request[0].equals("GET")) {
                    out.write(body, from, to - from + 1);
                }
            }
            out.flush();
            client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        File root = new File(args.length > 0 ? args[0] : "stubs/content");
        int port = new ContentServer(root).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + root + " on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }
}
