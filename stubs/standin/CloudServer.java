/*
 * Stand-in for the watch maker's cloud server (not available): a plain HTTP server on this
 * machine (JDK com.sun.net.httpserver + Gson only) that keeps in memory what the app sends it
 * (accounts, profiles, avatars, bound watches, firmware releases, health history, follows,
 * SOS contacts/first aid/SMS templates and records) and answers from that. Weather comes from
 * the city table and forecasts in cloud_weather.json beside this file.
 *
 * Every request is a JSON POST to "/<path>" (paths: cn.selnorex.server.constant.Urls); every
 * reply is JSON with "code" (0 = success) and "message". GET serves avatars ("/icon/...") and
 * firmware files ("/firmware/...").
 *
 * Start: CloudServer.start(port) (0 = any free port) returns the port; the app finds it through
 * Urls.HOST ("http://localhost:<port>/"). From a shell: java -cp <classes+gson> standin.CloudServer 18080
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CloudServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static CloudData data;

    /**
     * Starts the server on localhost; a running one is stopped first (its data is dropped).
     * Returns the port it listens on.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        data = new CloudData(CloudWeather.load());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "CloudServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new Handler());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** What the server holds (for the launcher and tests, e.g. to publish firmware). */
    public static synchronized CloudData getData() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("CloudServer listening on http://localhost:" + port + "/");
    }

    private static class Handler implements HttpHandler {
        private final Gson gson = new Gson();

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                if ("GET".equals(exchange.getRequestMethod())) {
                    byte[] file = data.getFile(path);
                    if (file == null) {
                        send(exchange, 404, "application/octet-stream", new byte[0]);
                    } else {
                        send(exchange, 200, "application/octet-stream", file);
                    }
                    return;
                }
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject body = text.trim().isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
                String host = exchange.getRequestHeaders().getFirst("Host");
                JsonObject reply = data.handle(path, exchange.getRequestHeaders().getFirst("token"), body,
                        "http://" + (host == null ? "localhost" : host) + "/");
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", CloudData.CODE_BAD_REQUEST);
                reply.addProperty("message", String.valueOf(e));
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        }
    }
}
