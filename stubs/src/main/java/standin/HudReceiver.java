// Stand-in for the theater HUD (stubs/): a small HTTP server that prints the body of each POST.
// Usage: java -cp standin-server.jar standin.HudReceiver PORT
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HudReceiver {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int b; (b = in.read()) >= 0;) {
                    body.write(b);
                }
                if (exchange.getRequestMethod().equals("POST")) {
                    System.out.println("HUD: " + new String(body.toByteArray(), StandardCharsets.UTF_8));
                }
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
                exchange.close();
            }
        });
        server.start();
        System.out.println("HUD receiver listening on port " + port);
    }
}
