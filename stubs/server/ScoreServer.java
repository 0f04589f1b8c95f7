// Stand-in for the game's score server, which is not rebuilt here: a plain HTTP server on the
// JDK's own com.sun.net.httpserver that keeps the entries it is sent in memory.
// Start it with: java stubs/server/ScoreServer.java <port>
// POST /scores with the lines name, country, score adds an entry and answers its rank;
// GET /scores answers the top ten, best first, a line each: name, country and score split by tabs.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScoreServer {

    public static void main(String[] args) throws IOException {
        List<String[]> entries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/scores", exchange -> {
            StringBuilder reply = new StringBuilder();
            int status = 200;
            synchronized (entries) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    String[] entry = new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8).split("\n");
                    if (entry.length == 3 && entry[2].matches("\\d+")) {
                        entries.add(entry);
                        entries.sort(Comparator.comparingInt((String[] e) -> -Integer.parseInt(e[2])));
                        reply.append(entries.indexOf(entry) + 1);
                    } else {
                        status = 400;
                    }
                } else {
                    for (String[] entry : entries.subList(0, Math.min(10, entries.size()))) {
                        reply.append(String.join("\t", entry)).append('\n');
                    }
                }
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("score server on port " + args[0]);
    }
}
