// Stub of the weather server (the real one can't be had): serves stubs/server's files on loopback, a query
// ?name=X or ?code=X as PATH/X.json, [] when missing. Run from the project's folder with the port as argument.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class WeatherServer {
    private static final Path DIR = Paths.get("stubs/server");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String name = uri.getPath().substring(1);
        if (uri.getQuery() != null) {
            name += "/" + uri.getQuery().substring(uri.getQuery().indexOf('=') + 1) + ".json";
        }
        Path file = DIR.resolve(name);
        byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : "[]".getBytes();
        if (name.endsWith(".json")) {
            String host = "\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
            body = new String(body, "UTF-8").replace("\"icons/", host).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
