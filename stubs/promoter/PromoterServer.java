package promoter;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the promoter web service (appstudio.example): answers any GET or POST with the
 * file under its folder at the request's path, the query ignored, and 404 when there is none.
 * It keeps the last request it received. stubs/hosts points appstudio.example at 127.0.0.1, where
 * startDefault() serves stubs/promoter-site on port 80.
 */
public class PromoterServer {
    public static final File SITE = new File("stubs/promoter-site");

    public volatile URI lastRequestUri;
    public volatile Headers lastRequestHeaders;
    public volatile String lastRequestBody;

    private final File root;
    private final HttpServer server;

    public PromoterServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /**
     * Serves stubs/promoter-site at appstudio.example:80 once per JVM; a later call finds the
     * port taken and leaves the running server.
     */
    public static void startDefault() throws IOException {
        try {
            new PromoterServer(SITE, 80);
        } catch (BindException e) {
            System.out.println("promoter stand-in already listening on port 80");
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        lastRequestUri = exchange.getRequestURI();
        lastRequestHeaders = exchange.getRequestHeaders();
        lastRequestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        File file = new File(root, lastRequestUri.getPath());
        if (file.isFile()) {
            byte[] data = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, data.length);
            OutputStream body = exchange.getResponseBody();
            body.write(data);
            body.close();
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
