/*
 * A plain stand-in for the game's server, used by the example host and the tests. It answers the
 * SDK's endpoints (see SdkService) and keeps all accounts, sessions and orders in memory.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GameServer {

    public static final int SUCCESS = 100000;
    public static final int WRONG_PASSWORD = 100010;
    public static final int USER_EXISTS = 100011;
    public static final int USER_UNKNOWN = 100012;
    public static final int SESSION_EXPIRED = 100015;
    public static final int SESSION_UNKNOWN = 100016;
    /** A required parameter is missing or malformed. */
    public static final int BAD_PARAMS = 100001;
    /** appId/appKey do not name a configured app. */
    public static final int BAD_APP = 100002;
    /** The order named by a purchase does not exist. */
    public static final int ORDER_UNKNOWN = 100020;

    static final String BASE_URL = "http://devsdk.northwind.example";
    static final long LINE_TOKEN_LIFETIME = 2592000;

    /** The loaded settings; values are read per request, so changes apply at once. */
    public final Properties settings;

    private final HttpServer server;
    private final ExecutorService executor;
    private final boolean verbose = Boolean.getBoolean("gameserver.verbose");
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accountsByName = new HashMap<>();
    /** External logins: "device:", "fb:", "google:" or "line:" plus the id, to the account. */
    private final Map<String, Account> accountsByLink = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int userCounter;
    private int orderCounter;

    static class Account {
        String userId;
        String name;
        String password;
        String nick;
        String lineAccessToken;
        String lineRefreshToken;
    }

    static class Session {
        String userId;
        long expiresAt;
    }

    static class Order {
        String orderId;
        Map<String, String> params;
        String status;
    }

    private GameServer(Properties settings, int port) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "gameserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static GameServer start(int port) throws IOException {
        GameServer gs = new GameServer(loadSettings(), port);
        gs.server.start();
        return gs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    /** Status of an order ("created" or "paid"), or null if there is no such order. */
    public synchronized String orderStatus(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.status;
    }

    public static void main(String[] args) throws Exception {
        final GameServer gs = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(gs.port());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(gs::stop));
        Thread.currentThread().join();
    }

    static Properties loadSettings() throws IOException {
        Properties p = new Properties();
        File file = new File(System.getProperty("gameserver.settings", "stubs/gameserver/server.properties"));
        InputStream in = file.isFile() ? new FileInputStream(file)
                : GameServer.class.getResourceAsStream("server.properties");
        if (in == null) {
            throw new IOException("game server settings not found: " + file.getAbsolutePath());
        }
        try {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        return p;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            JsonObject reply = route(path, params);
            byte[] body;
            if (reply == null) {
                status = 404;
                body = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (RuntimeException e) {
            status = 500;
            ex.sendResponseHeaders(status, -1);
            e.printStackTrace();
        } finally {
            if (verbose) {
                System.out.println("gameserver: " + ex.getRequestMethod() + " " + path + " -> " + status);
            }
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // ---- endpoints ----

    /** Returns the reply for a path, or null for an unknown path. */
    private synchronized JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/v2/init/sdk.do":
                return initSdk(p);
            case "/v5/gump/reg.do":
                return register(p);
            case "/v5/gump/login.do":
                return login(p);
            case "/v5/quick/reg_login.do":
                return linkedLogin("device:", p.get("deviceId"), "Guest");
            case "/v5/user/reset_passwd.do":
                return resetPassword(p);
            case "/v5/check/session_key.do":
                return checkSession(p);
            case "/v5/loginout/session_key.do":
                return logout(p);
            case "/v5/facebook/checklogin.do":
                return linkedLogin("fb:", p.get("token"), "FB user");
            case "/v5/google/client_login.do":
                return linkedLogin("google:", p.get("token"), "Google user");
            case "/v5/check/line_login.do":
                return lineLogin(p);
            case "/content_display_switch.do": {
                JsonObject r = code(SUCCESS);
                r.addProperty("data", flag("content_switch"));
                return r;
            }
            case "/pay/is_show_pay_win.do": {
                JsonObject r = code(SUCCESS);
                r.addProperty("isShowPayWin", flag("is_show_pay_win"));
                return r;
            }
            case "/v2/package/is_online.do": {
                JsonObject r = code(SUCCESS);
                r.addProperty("isOnline", flag("package_online"));
                r.addProperty("packageName", setting("billing_package"));
                return r;
            }
            case "/pay/list_app_pay_gate.do":
                return listPayGates();
            case "/pay/get_pay_info.do": {
                Order order = newOrder(p);
                JsonObject r = code(SUCCESS);
                r.addProperty("url", BASE_URL + "/pay/gate.do?oid=" + order.orderId);
                return r;
            }
            case "/v1/init_google.do": {
                JsonObject data = new JsonObject();
                data.addProperty("google", setting("google_public_key"));
                JsonObject r = code(SUCCESS);
                r.add("data", data);
                return r;
            }
            case "/v1/order/generate.do":
            case "/v2/order/generate.do": {
                Order order = newOrder(p);
                JsonObject data = new JsonObject();
                data.addProperty("orderId", order.orderId);
                if (path.startsWith("/v2/")) {
                    data.addProperty("payKitProductId", p.get("product"));
                }
                JsonObject r = code(SUCCESS);
                r.add("data", data);
                return r;
            }
            case "/v1/pay/gp.do":
                return payGooglePlay(p);
            default:
                return null;
        }
    }

    private JsonObject initSdk(Map<String, String> p) {
        String appId = p.get("appId");
        String appKey = p.get("appKey");
        boolean known = false;
        for (String app : setting("apps").split(",")) {
            String[] idKey = app.trim().split(":", 2);
            if (idKey.length == 2 && idKey[0].equals(appId) && idKey[1].equals(appKey)) {
                known = true;
            }
        }
        if (!known) {
            return error(BAD_APP, "unknown app or wrong key");
        }
        JsonObject data = new JsonObject();
        data.addProperty("wechatId", "");
        data.addProperty("vkId", 0);
        JsonObject r = code(SUCCESS);
        r.add("data", data);
        return r;
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.get("email");
        String password = decodePassword(p.get("encrypt"));
        if (isEmpty(email) || password == null) {
            return error(BAD_PARAMS, "email and encrypt are required");
        }
        if (accountsByName.containsKey(email)) {
            return error(USER_EXISTS, "user exists");
        }
        Account account = newAccount(email);
        account.name = email;
        account.password = password;
        accountsByName.put(email, account);
        return loginReply(account);
    }

    private JsonObject login(Map<String, String> p) {
        String password = decodePassword(p.get("encrypt"));
        if (isEmpty(p.get("email")) || password == null) {
            return error(BAD_PARAMS, "email and encrypt are required");
        }
        Account account = accountsByName.get(p.get("email"));
        if (account == null) {
            return error(USER_UNKNOWN, "user does not exist");
        }
        if (!password.equals(account.password)) {
            return error(WRONG_PASSWORD, "wrong password");
        }
        return loginReply(account);
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String newPwd = p.get("newPwd");
        if (isEmpty(p.get("email")) || isEmpty(newPwd)) {
            return error(BAD_PARAMS, "email and newPwd are required");
        }
        Account account = accountsByName.get(p.get("email"));
        if (account == null) {
            return error(USER_UNKNOWN, "user does not exist");
        }
        account.password = newPwd;
        return code(SUCCESS);
    }

    /** Guest, Facebook and Google login: one account per external id, a fresh session each time. */
    private JsonObject linkedLogin(String kind, String id, String nickPrefix) {
        if (isEmpty(id)) {
            return error(BAD_PARAMS, "missing id or token");
        }
        Account account = accountsByLink.get(kind + id);
        if (account == null) {
            account = newAccount(null);
            account.nick = nickPrefix + " " + account.userId;
            accountsByLink.put(kind + id, account);
        }
        return loginReply(account);
    }

    private JsonObject lineLogin(Map<String, String> p) {
        String lineUserId = p.get("lineUserId");
        String accessToken = p.get("accessToken");
        String refreshToken = p.get("refreshToken");
        if (isEmpty(lineUserId) || (isEmpty(accessToken) && isEmpty(refreshToken))) {
            return error(BAD_PARAMS, "lineUserId and a token are required");
        }
        JsonObject r = linkedLogin("line:", lineUserId, "Line user");
        Account account = accountsByLink.get("line:" + lineUserId);
        account.lineAccessToken = isEmpty(accessToken) ? "la" + randomHex(12) : accessToken;
        if (!isEmpty(refreshToken)) {
            account.lineRefreshToken = refreshToken;
        } else if (account.lineRefreshToken == null) {
            account.lineRefreshToken = "lr" + randomHex(12);
        }
        r.addProperty("line_user_id", lineUserId);
        r.addProperty("access_token", account.lineAccessToken);
        r.addProperty("refresh_token", account.lineRefreshToken);
        r.addProperty("expires_in", LINE_TOKEN_LIFETIME);
        return r;
    }

    private JsonObject checkSession(Map<String, String> p) {
        String token = tokenOf(p.get("sessionKey"));
        Session session = sessions.get(token);
        if (session == null || !session.userId.equals(p.get("userId"))) {
            return error(SESSION_UNKNOWN, "session unknown");
        }
        long remainingMillis = session.expiresAt - System.currentTimeMillis();
        if (remainingMillis <= 0) {
            return error(SESSION_EXPIRED, "session expired");
        }
        JsonObject r = code(SUCCESS);
        r.addProperty("userId", session.userId);
        r.addProperty("expires", (remainingMillis + 999) / 1000);
        return r;
    }

    private JsonObject logout(Map<String, String> p) {
        String token = tokenOf(p.get("sessionKey"));
        Session session = sessions.get(token);
        if (session == null || !session.userId.equals(p.get("userId"))) {
            return error(SESSION_UNKNOWN, "session unknown");
        }
        sessions.remove(token);
        return code(SUCCESS);
    }

    private JsonObject listPayGates() {
        JsonArray list = new JsonArray();
        for (String entry : setting("gateways").split(";")) {
            String[] f = entry.trim().split("\\|");
            if (f.length < 5) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.addProperty("name", f[0].trim());
            g.addProperty("packageName", "-".equals(f[1].trim()) ? "" : f[1].trim());
            g.addProperty("subPayGateId", Long.parseLong(f[2].trim()));
            g.addProperty("payType", Integer.parseInt(f[3].trim()));
            g.addProperty("isOnline", Boolean.parseBoolean(f[4].trim()));
            list.add(g);
        }
        JsonObject r = code(SUCCESS);
        r.add("data", list);
        return r;
    }

    private JsonObject payGooglePlay(Map<String, String> p) {
        JsonObject purchase;
        try {
            JsonElement parsed = new JsonParser().parse(p.containsKey("purchase") ? p.get("purchase") : "");
            purchase = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            purchase = null;
        }
        if (purchase == null) {
            return error(BAD_PARAMS, "purchase must be a JSON object");
        }
        Order order = null;
        for (String field : new String[]{"developerPayload", "orderId"}) {
            JsonElement id = purchase.get(field);
            if (order == null && id != null && id.isJsonPrimitive()) {
                order = orders.get(id.getAsString());
            }
        }
        if (order == null) {
            return error(ORDER_UNKNOWN, "unknown order");
        }
        order.status = "paid";
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.orderId);
        data.addProperty("status", order.status);
        JsonObject r = code(SUCCESS);
        r.add("data", data);
        return r;
    }

    // ---- state helpers ----

    private Account newAccount(String name) {
        Account account = new Account();
        account.userId = "u" + (++userCounter);
        account.nick = name;
        return account;
    }

    private JsonObject loginReply(Account account) {
        long lifetime = Long.parseLong(setting("session_lifetime").trim());
        Session session = new Session();
        session.userId = account.userId;
        session.expiresAt = System.currentTimeMillis() + lifetime * 1000;
        String token = randomHex(16);
        sessions.put(token, session);
        JsonObject r = code(SUCCESS);
        r.addProperty("userId", account.userId);
        r.addProperty("nick", account.nick);
        r.addProperty("sessionKey", token + "@" + lifetime);
        return r;
    }

    private Order newOrder(Map<String, String> p) {
        Order order = new Order();
        order.orderId = "o" + (++orderCounter);
        order.params = new HashMap<>(p);
        order.status = "created";
        orders.put(order.orderId, order);
        return order;
    }

    /** XorCodec: first and last hex digit form the key; the hex pairs between are bytes XOR key. */
    static String decodePassword(String enc) {
        if (enc == null || enc.length() < 2 || enc.length() % 2 != 0) {
            return null;
        }
        try {
            int k = Integer.parseInt("" + enc.charAt(0) + enc.charAt(enc.length() - 1), 16);
            String middle = enc.substring(1, enc.length() - 1);
            byte[] bytes = new byte[middle.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (Integer.parseInt(middle.substring(2 * i, 2 * i + 2), 16) ^ k);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String tokenOf(String sessionKey) {
        if (sessionKey == null) {
            return "";
        }
        int at = sessionKey.indexOf('@');
        return at < 0 ? sessionKey : sessionKey.substring(0, at);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String setting(String key) {
        return settings.getProperty(key, "");
    }

    private boolean flag(String key) {
        return Boolean.parseBoolean(setting(key).trim());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject code(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        return r;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject r = code(code);
        r.addProperty("msg", msg);
        return r;
    }
}
