/* Stand-in for the game's HTTP server: answers the platform-info login call and statistics
   posts on 127.0.0.1, printing each request. Runs as `java stubs/gameserver/GameServer.java`. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameServer {
    /** Each request line as printed, for tests to read. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private GameServer() {
    }

    public static HttpServer start(int port, int platformId, int agentId) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", exchange -> handle(exchange, platformId, agentId));
        server.setExecutor(null);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, int platformId, int agentId) throws IOException {
        try {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            StringBuilder line = new StringBuilder();
            line.append(exchange.getRequestMethod()).append(' ').append(path);
            if (query != null) {
                line.append('?').append(query);
            }
            if (!body.isEmpty()) {
                line.append(' ').append(body.replace('\r', ' ').replace('\n', ' '));
            }
            System.out.println(line);
            requests.add(line.toString());

            int status;
            String json;
            if (path.endsWith("login/getRegisterPlatformInfo.do")) {
                status = 200;
                json = "{\"ret\":0,\"data\":{\"platformId\":" + platformId + ",\"agentId\":" + agentId + "}}";
            } else if (path.contains("/statistics/")) {
                status = 200;
                json = "{\"ret\":0}";
            } else {
                status = 404;
                json = "{\"ret\":1}";
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        int platformId = args.length > 1 ? Integer.parseInt(args[1]) : 610002;
        int agentId = args.length > 2 ? Integer.parseInt(args[2]) : 610002001;
        HttpServer server = start(port, platformId, agentId);
        System.out.println("game server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
