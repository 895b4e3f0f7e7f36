/**
 * Stand-in for the maker's feedback server, which can't be had: takes the app's feedback post
 * (POST /feedback, form field "content"), appends each feedback as one line to a file and
 * answers "success". It listens on this machine only.
 *
 * Run: java -cp target/classes feedbackserver.FeedbackServer [port] [file]
 */
package feedbackserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class FeedbackServer {

    public static HttpServer start(int port, final File file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feedback", exchange -> {
            String content = null;
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("content=")) {
                    content = URLDecoder.decode(field.substring("content=".length()), "UTF-8");
                }
            }
            int code = 400;
            if ("POST".equals(exchange.getRequestMethod()) && content != null) {
                try (OutputStream out = new FileOutputStream(file, true)) {
                    out.write((content.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8));
                }
                code = 200;
            }
            byte[] answer = (code == 200 ? "success" : "no feedback").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "feedback.log");
        HttpServer server = start(port, file);
        System.out.println("Feedback server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/feedback, keeping feedback in " + file.getAbsolutePath());
    }
}
