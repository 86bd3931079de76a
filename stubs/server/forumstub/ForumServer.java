/*
 * Stand-in for the forum server, which is not available here. Plain JDK HttpServer on loopback,
 * state in memory, loaded at start from seed.json beside this file. Every endpoint answers
 * {"code": N, "msg": text, "data": ...}: code 4 is success, other codes are the client's
 * message codes for the situation (7 error text, 16 login needed, ...).
 */
package forumstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ForumServer {

    public interface Route {
        Object handle(Req q) throws Exception;
    }

    /** One request: form parameters (query string and url-encoded body), raw body, the user. */
    public class Req {
        final Map<String, String> params = new HashMap<>();
        byte[] body;
        public final HttpExchange exchange;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public byte[] body() {
            return body;
        }

        /** The logged-in user named by the "token" parameter, or null. */
        public JsonObject user() {
            String token = param("token");
            return token.isEmpty() ? null : sessions.get(token);
        }
    }

    public final JsonObject seed;
    final Map<String, JsonObject> sessions = new HashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    public ForumServer(int port) throws IOException {
        seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/forumstub/seed.json"))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        registerAll();
    }

    /** Each part of the app adds its endpoints here. */
    private void registerAll() {
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        CommunityRoutes.register(this);
        PersonRoutes.register(this);
        NewsRoutes.register(this);
        ThreadRoutes.register(this);
        PostMsgRoutes.register(this);
        PostsRoutes.register(this);
    }

    public static ForumServer start() throws IOException {
        return start(0);
    }

    public static ForumServer start(int port) throws IOException {
        ForumServer server = new ForumServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void route(String path, Route route) {
        http.createContext("/" + path, exchange -> {
            byte[] out;
            int status = 200;
            try {
                Object reply = route.handle(new Req(exchange));
                out = (reply instanceof byte[]) ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = reply(4, "");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return reply;
    }

    public static JsonObject fail(int code, String msg) {
        return reply(code, msg);
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The start command: serves on the given port (default 8080) until stopped. */
    public static void main(String[] args) throws IOException {
        ForumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("forum stand-in on " + server.baseUrl());
    }
}
