// Plain stand-in for the ad-config server: GET /config/{package} answers stubs/config/{package}.json,
// or 404.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ConfigServer {

    /** Starts serving on localhost; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/config/", exchange -> {
            String packageName = exchange.getRequestURI().getPath().substring("/config/".length());
            Path file = Paths.get("stubs", "config", packageName + ".json");
            if (packageName.matches("[\\w.]+") && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
