// Stand-in for the growth-tracker API (the app's backend, a server that can't be had here): a small
// HTTP server on 127.0.0.1 that keeps accounts, tokens, children and visits in memory. Its caller
// seeds the accounts; it answers every path of the app's ApiService and api/account/refresh_token,
// lists as {"data": [...]}, a request without a valid token 401 {"message": ...}, an expired one
// 401 {"message":"token_expired"}. Start it with new GrowthTrackerServer() and point the app at
// url() with the system property whochildgrowth.api.url.
package growthtracker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GrowthTrackerServer implements Closeable {
    private static final Pattern CHILD = Pattern.compile("/api/children(?:/(\\d+))?");
    private static final Pattern VISIT = Pattern.compile("/api/children/(\\d+)/visits(?:/(\\d+))?");

    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> providerAccounts = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> expiredTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<Integer, String> childOwners = new HashMap<>();
    private final Map<Integer, JsonObject> children = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, JsonObject>> visits = new HashMap<>();
    private int nextId = 1;

    public GrowthTrackerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds an account and returns its access and refresh tokens. */
    public synchronized String[] addAccount(String email, String password) {
        passwords.put(email, password);
        return issueTokens(email);
    }

    /** Makes an access token expire, as time would. */
    public synchronized void expire(String accessToken) {
        expiredTokens.put(accessToken, accessTokens.remove(accessToken));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String[] issueTokens(String email) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        refreshTokens.put(refresh, email);
        return new String[]{access, refresh};
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        try {
            switch (path) {
                case "/api/account/login":
                    String email = form.get("email");
                    if (form.get("password") == null || !form.get("password").equals(passwords.get(email))) {
                        throw new Reply(401, "invalid_credentials");
                    }
                    send(exchange, 200, tokens(email));
                    return;
                case "/api/v2/account/register":
                    if (passwords.containsKey(form.get("email"))) {
                        throw new Reply(409, "email_taken");
                    }
                    passwords.put(form.get("email"), form.get("password"));
                    if (form.get("provider") != null) {
                        providerAccounts.put(form.get("provider") + ":" + form.get("access_token"), form.get("email"));
                    }
                    send(exchange, 200, tokens(form.get("email")));
                    return;
                case "/api/v2/account/authorize":
                    String linked = providerAccounts.get(form.get("provider") + ":" + form.get("access_token"));
                    if (linked == null) {
                        throw new Reply(401, "unknown_account");
                    }
                    send(exchange, 200, tokens(linked));
                    return;
                case "/api/account/refresh_token":
                    String owner = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
                    if (owner == null) {
                        throw new Reply(401, "invalid_refresh_token");
                    }
                    send(exchange, 200, tokens(owner));
                    return;
                default:
                    send(exchange, 200, data(path, method, form, account(exchange)));
            }
        } catch (Reply reply) {
            JsonObject error = new JsonObject();
            error.addProperty("message", reply.getMessage());
            send(exchange, reply.code, error);
        }
    }

    private JsonElement data(String path, String method, Map<String, String> form, String account) throws Reply {
        Matcher visit = VISIT.matcher(path);
        if (visit.matches()) {
            int childId = ownedChild(visit.group(1), account);
            Map<Integer, JsonObject> childVisits = visits.computeIfAbsent(childId, id -> new LinkedHashMap<>());
            if (visit.group(2) == null) {
                if (method.equals("GET")) {
                    return envelope(childVisits);
                }
                return put(childVisits, nextId++, form, "visit_date", "weight", "height", "is_standing", "is_oedema", "notes");
            }
            int visitId = Integer.parseInt(visit.group(2));
            if (!childVisits.containsKey(visitId)) {
                throw new Reply(404, "not_found");
            }
            if (method.equals("DELETE")) {
                childVisits.remove(visitId);
                return new JsonPrimitive("deleted");
            }
            return put(childVisits, visitId, form, "visit_date", "weight", "height", "is_standing", "is_oedema", "notes");
        }
        Matcher child = CHILD.matcher(path);
        if (!child.matches()) {
            throw new Reply(404, "not_found");
        }
        if (child.group(1) == null) {
            if (method.equals("GET")) {
                Map<Integer, JsonObject> own = new LinkedHashMap<>(children);
                own.keySet().removeIf(id -> !account.equals(childOwners.get(id)));
                return envelope(own);
            }
            childOwners.put(nextId, account);
            return put(children, nextId++, form, "name", "birthday", "sex", "notes");
        }
        return put(children, ownedChild(child.group(1), account), form, "name", "birthday", "sex", "notes");
    }

    private int ownedChild(String id, String account) throws Reply {
        int childId = Integer.parseInt(id);
        if (!account.equals(childOwners.get(childId))) {
            throw new Reply(404, "not_found");
        }
        return childId;
    }

    private String account(HttpExchange exchange) throws Reply {
        String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String token = header.startsWith("Bearer ") ? header.substring(7) : "";
        if (expiredTokens.containsKey(token)) {
            throw new Reply(401, "token_expired");
        }
        String account = accessTokens.get(token);
        if (account == null) {
            throw new Reply(401, "unauthorized");
        }
        return account;
    }

    private static JsonObject put(Map<Integer, JsonObject> table, int id, Map<String, String> form, String... fields) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        for (String field : fields) {
            String value = form.get(field);
            if (value == null) {
                record.add(field, null);
            } else if (value.equals("true") || value.equals("false")) {
                record.addProperty(field, Boolean.parseBoolean(value));
            } else if (field.equals("weight") || field.equals("height")) {
                record.addProperty(field, Double.parseDouble(value));
            } else {
                record.addProperty(field, value);
            }
        }
        table.put(id, record);
        return record;
    }

    private static JsonObject envelope(Map<Integer, JsonObject> records) {
        JsonArray list = new JsonArray();
        records.values().forEach(list::add);
        JsonObject envelope = new JsonObject();
        envelope.add("data", list);
        return envelope;
    }

    private JsonObject tokens(String email) {
        String[] issued = issueTokens(email);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", issued[0]);
        tokens.addProperty("refresh_token", issued[1]);
        return tokens;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                form.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Reply extends Exception {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
