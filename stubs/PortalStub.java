// A stand-in for the servers the DAOs call: answers any request with the file at its path under
// FOLDER (404 when there is none) and prints each request. Run: java stubs/PortalStub.java PORT FOLDER
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class PortalStub {
    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + uri.getPath() + " " + uri.getRawQuery() + " " + body);
            Path file = folder.resolve(uri.getPath().substring(1));
            byte[] reply = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
            if (reply != null) {
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        server.start();
    }
}
