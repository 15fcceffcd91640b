/*
 * Stand-in for the app's backend API: a small HTTPS server on localhost that serves the routes
 * ApiConfig names (api/login, api/home, api/config/<guid>, ...) from users, codes and feedback kept
 * in memory and from the data file stub/server/data.json, and the placeholder images beside it that
 * the data names (flags/, icons/). Its billing gateway answers unpaid unless a test sets it to paid.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubApiServer {

    private static final class User {
        final String email;
        String password;
        final String token;
        int days;
        final Set<String> redeemed = new HashSet<>();

        User(String email, String password, String token, int days) {
            this.email = email;
            this.password = password;
            this.token = token;
            this.days = days;
        }
    }

    /** Ends a request with an HTTP error status instead of a JSON answer. */
    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final String deadPort;
    private final JsonObject data;
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Integer> redeemCodes = new HashMap<>();
    private final Map<String, String> recoveryCodes = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private boolean paymentsPaid = false;

    public StubApiServer(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = String.valueOf(probe.getLocalPort());
        }
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stub/server/data.json")) {
            if (in == null) throw new IOException("stub/server/data.json is not on the class path");
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            addUser(u.get("email").getAsString(), u.get("password").getAsString(), u.get("days").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("redeem_codes")) {
            redeemCodes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("days").getAsInt());
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.server.keystore");
        if (path == null) throw new IllegalStateException("system property stub.server.keystore is not set");
        char[] password = System.getProperty("stub.server.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(path), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseLink() {
        return "https://localhost:" + getPort() + "/";
    }

    /** Test-only switch for the billing stand-in; it answers unpaid until a test sets this. */
    public synchronized void setPaymentsPaid(boolean paid) {
        paymentsPaid = paid;
    }

    /** The pending recovery code for that email (also printed to System.out), null when none. */
    public synchronized String lastRecoveryCode(String email) {
        return recoveryCodes.get(email);
    }

    /** Feedback received so far, each with email, subject and message. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    private User addUser(String email, String password, int days) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        User user = new User(email, password, token.toString(), days);
        usersByEmail.put(email, user);
        usersByToken.put(user.token, user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            serveImage(exchange, path);
            return;
        }
        int code = 200;
        String body;
        try {
            body = answer(exchange).toString();
        } catch (HttpError e) {
            code = e.code;
            body = e.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            body = "bad request: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An image beside data.json, such as /flags/de.png; 404 when there is none. */
    private void serveImage(HttpExchange exchange, String path) throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stub/server" + path)) {
            byte[] bytes = in != null ? in.readAllBytes() : ("no image " + path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", in != null ? "image/png" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(in != null ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private synchronized JsonObject answer(HttpExchange exchange) throws IOException, HttpError {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/")) throw new HttpError(404, "unknown route " + path);
        String route = path.substring("/api/".length());
        String method = exchange.getRequestMethod();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String tokenHeader = exchange.getRequestHeaders().getFirst("token");

        if (route.startsWith("config/")) {
            expect(method, "GET");
            return config(route.substring("config/".length()), user(tokenHeader));
        }
        switch (route) {
            case "login": {
                expect(method, "POST");
                User user = usersByEmail.get(required(params, "email"));
                if (user == null) return result(false, "No account with this email");
                if (!user.password.equals(required(params, "password"))) return result(false, "Wrong password");
                JsonObject json = result(true, "Signed in");
                json.addProperty("token", user.token);
                return json;
            }
            case "register": {
                expect(method, "POST");
                String email = required(params, "email");
                String password = required(params, "password");
                if (email.isEmpty() || password.isEmpty()) return result(false, "Email and password are required");
                if (usersByEmail.containsKey(email)) return result(false, "This email is already registered");
                JsonObject json = result(true, "Registered");
                json.addProperty("token", addUser(email, password, 0).token);
                return json;
            }
            case "forgot": {
                expect(method, "POST");
                String email = required(params, "email");
                if (!usersByEmail.containsKey(email)) return result(false, "No account with this email");
                String recovery = String.format("%06d", random.nextInt(1_000_000));
                recoveryCodes.put(email, recovery);
                System.out.println("[stub api] recovery code for " + email + ": " + recovery);
                return result(true, "A recovery code was sent to your email");
            }
            case "changebyforgot": {
                expect(method, "POST");
                String email = required(params, "email");
                String recovery = required(params, "code");
                String password = required(params, "password");
                if (!recovery.equals(recoveryCodes.get(email))) return result(false, "Wrong recovery code");
                if (password.isEmpty()) return result(false, "The new password is empty");
                recoveryCodes.remove(email);
                usersByEmail.get(email).password = password;
                return result(true, "Password changed");
            }
            case "changepwd": {
                expect(method, "POST");
                User user = user(tokenHeader);
                String oldPassword = required(params, "old");
                String newPassword = required(params, "new");
                if (user == null) return result(false, "Please sign in first");
                if (!user.password.equals(oldPassword)) return result(false, "The old password is wrong");
                if (newPassword.isEmpty()) return result(false, "The new password is empty");
                user.password = newPassword;
                return result(true, "Password changed");
            }
            case "home": {
                expect(method, "GET");
                JsonObject json = new JsonObject();
                for (String key : new String[]{"app_settings", "quick_items", "products_items", "location_items"}) {
                    json.add(key, JsonParser.parseString(fill(data.get(key).toString())));
                }
                json.add("user_model", userModel(user(tokenHeader)));
                return json;
            }
            case "redeem": {
                expect(method, "POST");
                User user = user(tokenHeader);
                String redeem = required(params, "code").trim();
                if (user == null) return result(false, "Please sign in first");
                Integer days = redeemCodes.get(redeem);
                if (days == null) return result(false, "This code is not valid");
                if (!user.redeemed.add(redeem)) return result(false, "You have already used this code");
                user.days += days;
                JsonObject json = result(true, days + " days were added to your account");
                json.addProperty("days", days);
                return json;
            }
            case "payments": {
                expect(method, "POST");
                User user = user(tokenHeader);
                String productId = required(params, "product_id");
                if (user == null) return result(false, "Please sign in first");
                JsonObject product = null;
                for (JsonElement e : data.getAsJsonArray("products_items")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(productId)) product = e.getAsJsonObject();
                }
                if (product == null) return result(false, "Unknown product");
                if (!paymentsPaid) return result(false, "The payment was not completed");
                int days = product.get("days").getAsInt();
                user.days += days;
                JsonObject json = result(true, "Payment completed");
                json.addProperty("days", days);
                return json;
            }
            case "unsub": {
                expect(method, "GET");
                User user = user(tokenHeader);
                if (user == null) return result(false, "Please sign in first");
                user.days = 0;
                return result(true, "Your subscription was cancelled");
            }
            case "feedback": {
                expect(method, "POST");
                Map<String, String> item = new HashMap<>();
                for (String key : new String[]{"email", "subject", "message"}) item.put(key, required(params, key));
                feedback.add(item);
                return result(true, "Thank you for your feedback");
            }
            case "me": {
                expect(method, "GET");
                User user = user(tokenHeader);
                JsonObject json = result(user != null, user != null ? "" : "Please sign in first");
                json.add("user_model", userModel(user));
                return json;
            }
            default:
                throw new HttpError(404, "unknown route " + path);
        }
    }

    private JsonObject config(String guid, User user) throws HttpError {
        if (guid.isEmpty()) throw new HttpError(400, "missing server guid");
        JsonObject server = null;
        for (JsonElement e : data.getAsJsonArray("servers")) {
            JsonObject s = e.getAsJsonObject();
            boolean match = guid.equals("smart")
                    ? s.get("is_free").getAsInt() == 1 && !s.get("config").getAsString().contains("{dead_port}")
                    : s.get("guid").getAsString().equals(guid);
            if (match) {
                server = s;
                break;
            }
        }
        if (server == null) return result(false, "Unknown server");
        if (server.get("is_free").getAsInt() == 0 && (user == null || user.days < 1)) {
            return result(false, "This server needs a subscription");
        }
        JsonObject json = result(true, "");
        json.addProperty("config", fill(server.get("config").getAsString()));
        if (server.has("v2ray_config")) json.addProperty("v2ray_config", fill(new Gson().toJson(server.get("v2ray_config"))));
        for (String key : new String[]{"v2r_dns", "country", "flag", "ip"}) json.addProperty(key, fill(server.get(key).getAsString()));
        return json;
    }

    /** Puts in the ports; a quoted placeholder (a JSON port) becomes a bare number. */
    private String fill(String text) {
        String port = String.valueOf(getPort());
        return text.replace("\"{port}\"", port).replace("{port}", port)
                .replace("\"{dead_port}\"", deadPort).replace("{dead_port}", deadPort);
    }

    private static JsonObject userModel(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("logged_in", user != null);
        json.addProperty("email", user != null ? user.email : "");
        json.addProperty("days", user != null ? user.days : 0);
        return json;
    }

    private static JsonObject result(boolean status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json;
    }

    /** The token header's user, null for an unknown token (such as the app's "token" default). */
    private User user(String token) throws HttpError {
        if (token == null) throw new HttpError(400, "missing token header");
        return usersByToken.get(token);
    }

    private static void expect(String method, String wanted) throws HttpError {
        if (!method.equals(wanted)) throw new HttpError(405, wanted + " expected");
    }

    private static String required(Map<String, String> params, String name) throws HttpError {
        String value = params.get(name);
        if (value == null) throw new HttpError(400, "missing field " + name);
        return value;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] parts = pair.split("=", 2);
            into.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    public static void main(String[] args) throws Exception {
        StubApiServer server = new StubApiServer(Integer.getInteger("stub.server.port", 8443));
        server.start();
        System.out.println("[stub api] listening at " + server.baseLink());
        Thread.currentThread().join();
    }
}
