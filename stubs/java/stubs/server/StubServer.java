/*
 * Stand-in for the app's servers (v2 REST, v1, WeChat OAuth) on loopback, for tests and manual runs.
 * One JDK HttpServer on 127.0.0.1 plays all three: v2 under /api, v1 under /v1/<Name>, WeChat's
 * OAuth under /sns, plus the images, news pages, share page and download link those replies point at.
 * State lives in memory as a Gson tree seeded from stubs/seed.json (system property "stub.seed") and
 * the app's area asset (system property "stub.areas"); every answer is computed from that state and
 * the request. Codes that a real SMS gateway would send are printed on the console instead.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves every request through handle, which counts requests in flight and stamps the last answer
 * time that idleFor reads, and then answer, which parses the exchange outside the lock and routes
 * it while holding one shared lock, so no two requests change the state at once. A body that is
 * not a JSON object gets a 400, and any RuntimeException gets a 500, both in the errors-array
 * shape that error builds. For v2, the method table is checked first, then the Bearer token is
 * mapped through tokens to a user, and only PUBLIC paths go on without one.
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] USER_FIELDS =
            {"id", "name", "telephone", "shop_id", "area_id", "gender", "status", "wechat_openid"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject db = new JsonObject();
    private final Map<String, JsonObject> areas = new LinkedHashMap<>();
    private final byte[] placeholderPng;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered;
    private final LegacyRoutes legacy;

    /** A reply: status, content type and body bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The parts of a request the routes read. */
    static final class Req {
        String method;
        String path;
        String base;
        String token = "";
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        boolean badBody;

        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }
    }

    private StubServer(int port) throws IOException {
        load();
        for (JsonElement e : JsonParser.parseString(
                read(System.getProperty("stub.areas", "src/main/assets/area.json"))).getAsJsonArray()) {
            areas.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        placeholderPng = Files.readAllBytes(Paths.get(
                System.getProperty("stub.image", "stubs/images/placeholder.png")));
        legacy = new LegacyRoutes(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL, e.g. "http://127.0.0.1:8080". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Puts the state back as the seed file has it, e.g. between tests. */
    public void reset() throws IOException {
        synchronized (lock) {
            load();
        }
    }

    private void load() throws IOException {
        JsonObject seed = JsonParser.parseString(read(System.getProperty("stub.seed", "stubs/seed.json"))).getAsJsonObject();
        db.entrySet().clear();
        seed.entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
        for (String name : new String[]{"users", "shops", "news", "items", "codes", "scans", "wallet_log",
                "orders", "feedbacks", "v1_users", "v1_income"}) {
            if (!db.has(name)) db.add(name, new JsonArray());
        }
        for (String name : new String[]{"tokens", "sms", "v1_codes", "wx_codes", "wx_tokens", "settings",
                "share", "wechat"}) {
            if (!db.has(name)) db.add(name, new JsonObject());
        }
        // Seed records without a time count as made when the state was loaded.
        LocalDateTime loaded = LocalDateTime.now();
        fillTime("scans", "time", loaded.format(SECONDS));
        fillTime("wallet_log", "created_at", loaded.format(MINUTES));
        fillTime("orders", "created_at", loaded.format(MINUTES));
        fillTime("v1_income", "CreateTime", loaded.format(SECONDS));
    }

    /** The live state tree (users, scans, orders, feedbacks, v1_users ...). */
    public JsonObject db() {
        return db;
    }

    /** The last v2 SMS code sent to this phone, or null. */
    public String smsCode(String telephone) {
        synchronized (lock) {
            JsonObject sms = obj(db, "sms", telephone);
            return sms == null ? null : str(sms, "code");
        }
    }

    /** The last v1 verification code sent to this phone, or null. */
    public String v1Code(String tel) {
        synchronized (lock) {
            JsonElement code = db.getAsJsonObject("v1_codes").get(tel);
            return code == null ? null : code.getAsString();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    /** True while no request is being answered and none was answered in the last given milliseconds. */
    public boolean idleFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = parse(ex);
            synchronized (lock) {
                reply = req.badBody ? error(400, "400", "请求格式错误") : route(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "500", "服务器错误: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase();
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = host == null || host.isEmpty() ? url() : "http://" + host;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) req.token = auth.substring(7).trim();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                req.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        String text;
        try (InputStream in = ex.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (!text.isEmpty()) {
            try {
                JsonElement el = JsonParser.parseString(text);
                if (el.isJsonObject()) req.body = el.getAsJsonObject();
                else req.badBody = true;
            } catch (RuntimeException e) {
                req.badBody = true;
            }
        }
        return req;
    }

    private Reply route(Req req) {
        String p = req.path;
        if (p.startsWith("/api/")) return v2(req, p.substring(4));
        if (p.startsWith("/v1/")) return legacy.v1(req, p.substring(4));
        if (p.startsWith("/sns/")) return legacy.wechat(req, p);
        if (!"GET".equals(req.method)) return error(404, "404", "没有这个地址");
        if (p.startsWith("/images/")) return new Reply(200, "image/png", placeholderPng);
        if (p.startsWith("/news/")) return newsPage(p.substring(6));
        if (p.equals(str(db.getAsJsonObject("settings"), "app.latest.android.download_url"))) {
            String version = str(db.getAsJsonObject("settings"), "app.latest.android.version");
            return new Reply(200, "application/vnd.android.package-archive",
                    ("stand-in package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (p.equals(str(db.getAsJsonObject("share"), "ShareUrl"))) {
            JsonObject share = db.getAsJsonObject("share");
            return html(str(share, "ShareTitle"), str(share, "ShareDes"));
        }
        return error(404, "404", "没有这个地址");
    }

    // ---------------------------------------------------------------- v2 REST

    /** v2 paths and their methods; the paths in PUBLIC answer without a token. */
    private static final Map<String, String> V2_METHODS = Map.ofEntries(
            Map.entry("/sms/code", "POST"), Map.entry("/login", "POST"), Map.entry("/users/@me", "GET PUT"),
            Map.entry("/users/@me/statics", "GET"), Map.entry("/shops", "GET POST"), Map.entry("/news", "GET"),
            Map.entry("/scans", "POST"), Map.entry("/scans/rank", "GET"), Map.entry("/store/items", "GET"),
            Map.entry("/store/orders", "POST"), Map.entry("/store/users/@me/orders", "GET"),
            Map.entry("/settings", "GET"), Map.entry("/feedbacks", "POST"), Map.entry("/wallet/log", "GET"),
            Map.entry("/withdraw", "POST"));
    private static final List<String> PUBLIC = List.of("/sms/code", "/login", "/shops", "/news", "/scans/rank",
            "/store/items", "/settings", "/feedbacks");

    private Reply v2(Req req, String path) {
        String methods = V2_METHODS.get(path);
        if (methods == null) return error(404, "404", "没有这个接口");
        if (!List.of(methods.split(" ")).contains(req.method)) return error(405, "405", "不支持的请求方法");
        JsonObject user = user(req);
        if (user == null && !PUBLIC.contains(path)) return error(401, "401", "未登录");
        switch (req.method + " " + path) {
            case "POST /sms/code": return smsCode(req);
            case "POST /login": return login(req);
            case "GET /users/@me": return ok(userView(user));
            case "PUT /users/@me": return updateUser(req, user);
            case "GET /users/@me/statics": return statics(req, user);
            case "GET /shops": return shops(req);
            case "POST /shops": return postShop(req);
            case "GET /news": return news(req);
            case "POST /scans": return scan(req, user);
            case "GET /scans/rank": return rank(req);
            case "GET /store/items": return ok(db.getAsJsonArray("items").deepCopy());
            case "POST /store/orders": return order(req, user);
            case "GET /store/users/@me/orders": return orders(user);
            case "GET /settings": return settings(req);
            case "POST /feedbacks": return feedback(req, user);
            case "GET /wallet/log": return walletLog(user);
            default: return withdraw(req, user);
        }
    }

    private JsonObject user(Req req) {
        if (req.token.isEmpty()) return null;
        JsonElement id = db.getAsJsonObject("tokens").get(req.token);
        return id == null ? null : find("users", "id", id.getAsString());
    }

    private Reply smsCode(Req req) {
        String tel = str(req.body, "telephone").trim();
        if (!tel.matches("1\\d{10}")) return error(400, "400", "手机号码不正确");
        String code = randomDigits(6);
        db.getAsJsonObject("sms").add(tel, json("code", code, "used", false, "sent_at", now(SECONDS)));
        System.out.println("[stub sms] to " + tel + ": code " + code);
        return ok(json("telephone", tel, "sent_at", now(SECONDS)));
    }

    private Reply login(Req req) {
        String tel = str(req.body, "telephone").trim();
        String code = str(req.body, "code").trim();
        if (tel.isEmpty() || code.isEmpty()) return error(400, "400", "手机号码或验证码为空");
        JsonObject sms = obj(db, "sms", tel);
        if (sms == null || sms.get("used").getAsBoolean() || !code.equals(str(sms, "code"))) {
            return error(400, "400", "验证码错误");
        }
        sms.addProperty("used", true);
        JsonObject user = find("users", "telephone", tel);
        if (user == null) {
            user = json("id", String.valueOf(nextId("users", "id")), "name", tel, "telephone", tel, "gender", "",
                    "status", "new", "shop_id", "", "area_id", "", "wechat_openid", "",
                    "money_balance", 0, "point_balance", 0);
            db.getAsJsonArray("users").add(user);
        }
        String token = randomHex(16);
        db.getAsJsonObject("tokens").addProperty(token, str(user, "id"));
        JsonObject reply = userView(user);
        reply.addProperty("token", token);
        return ok(reply);
    }

    private Reply updateUser(Req req, JsonObject user) {
        JsonObject b = req.body;
        boolean bind = b.has("wechat_openid");
        boolean profile = false;
        for (String k : new String[]{"name", "gender", "shop_id", "area_id", "telephone"}) profile |= b.has(k);
        if (!bind && !profile) return error(400, "400", "没有要修改的信息");
        String openid = str(b, "wechat_openid").trim();
        if (bind) {
            if (openid.isEmpty()) return error(400, "400", "微信openid为空");
            for (JsonElement e : db.getAsJsonArray("users")) {
                JsonObject other = e.getAsJsonObject();
                if (other != user && openid.equals(str(other, "wechat_openid"))) {
                    return error(409, "409", "该微信已绑定其他账号");
                }
            }
        }
        if (profile) {
            String name = b.has("name") ? str(b, "name").trim() : str(user, "name");
            String gender = b.has("gender") ? str(b, "gender").trim() : str(user, "gender");
            String shopId = b.has("shop_id") ? str(b, "shop_id").trim() : str(user, "shop_id");
            String areaId = b.has("area_id") ? str(b, "area_id").trim() : str(user, "area_id");
            String tel = b.has("telephone") ? str(b, "telephone").trim() : str(user, "telephone");
            if (name.isEmpty() || shopId.isEmpty()) return error(400, "400", "请填写全部信息");
            if (!gender.equals("male") && !gender.equals("female")) return error(400, "400", "性别不正确");
            JsonObject shop = find("shops", "id", shopId);
            if (shop == null) return error(404, "404", "店铺不存在");
            if (areaId.isEmpty()) areaId = str(shop, "area_id");
            if (!areas.containsKey(areaId)) return error(400, "400", "地区不存在");
            JsonObject holder = find("users", "telephone", tel);
            if (!tel.matches("1\\d{10}") || (holder != null && holder != user)) {
                return error(400, "400", "手机号码不正确或已被使用");
            }
            user.addProperty("name", name);
            user.addProperty("gender", gender);
            user.addProperty("shop_id", shopId);
            user.addProperty("area_id", areaId);
            user.addProperty("telephone", tel);
            user.addProperty("status", "pending");
        }
        if (bind) user.addProperty("wechat_openid", openid);
        return ok(userView(user));
    }

    private Reply statics(Req req, JsonObject user) {
        LocalDate[] range = range(req, "from", "to");
        if (range == null) return error(400, "400", "日期格式不正确");
        long count = 0, points = 0, money = 0;
        for (JsonElement e : db.getAsJsonArray("scans")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "user_id").equals(str(user, "id")) || !inRange(str(s, "time"), range)) continue;
            count++;
            points += num(s, "point");
            money += num(s, "money");
        }
        return ok(json("scan_count", count, "scan_point", points, "scan_money", money,
                "money_balance", num(user, "money_balance"), "point_balance", num(user, "point_balance")));
    }

    private Reply shops(Req req) {
        String search = req.q("search").trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("shops")) {
            JsonObject s = e.getAsJsonObject();
            if (search.isEmpty() || str(s, "name").contains(search) || str(s, "address").contains(search)) {
                list.add(shopView(s));
            }
        }
        return ok(json("response", list));
    }

    private Reply postShop(Req req) {
        String name = str(req.body, "name").trim();
        String areaId = str(req.body, "area_id").trim();
        String address = str(req.body, "address").trim();
        if (name.isEmpty() || areaId.isEmpty() || address.isEmpty()) return error(400, "400", "请填写全部信息");
        JsonObject area = areas.get(areaId);
        if (area == null || str(area, "grandparent_id").isEmpty()) return error(400, "400", "请选择区县");
        JsonObject shop = json("id", String.valueOf(nextId("shops", "id")), "name", name, "area_id", areaId,
                "address", address);
        db.getAsJsonArray("shops").add(shop);
        return ok(shopView(shop));
    }

    private Reply news(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            list.add(json("id", n.get("id"), "title", str(n, "title"), "time", str(n, "time"),
                    "image", str(n, "image"), "content_url", req.base + "/news/" + str(n, "id")));
        }
        return ok(list);
    }

    private Reply newsPage(String id) {
        JsonObject n = find("news", "id", id);
        if (n == null) return error(404, "404", "新闻不存在");
        return html(str(n, "title"), str(n, "time") + "<br>" + esc(str(n, "content")));
    }

    private Reply scan(Req req, JsonObject user) {
        String code = str(req.body, "code").trim();
        if (code.isEmpty()) return error(400, "400", "二维码为空");
        if (find("scans", "code", code) != null) return error(409, "304", "二维码已被扫过");
        JsonObject c = find("codes", "code", code);
        if (c == null) return error(404, "404", "二维码无效");
        long money = num(c, "money"), point = num(c, "point");
        user.addProperty("money_balance", num(user, "money_balance") + money);
        user.addProperty("point_balance", num(user, "point_balance") + point);
        db.getAsJsonArray("scans").add(json("code", code, "user_id", str(user, "id"), "money", money,
                "point", point, "time", now(SECONDS)));
        logWallet(user, money, "scan_prize");
        return ok(json("money", money, "point", point));
    }

    private Reply rank(Req req) {
        LocalDate[] range = range(req, "datefrom", "dateto");
        if (range == null) return error(400, "400", "日期格式不正确");
        int count;
        try {
            count = req.q("count").isEmpty() ? 10 : Integer.parseInt(req.q("count").trim());
        } catch (NumberFormatException e) {
            return error(400, "400", "count不正确");
        }
        String areaId = req.q("areaid").trim();
        Map<String, long[]> sums = new LinkedHashMap<>();
        for (JsonElement e : db.getAsJsonArray("scans")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject u = find("users", "id", str(s, "user_id"));
            if (u == null || !inRange(str(s, "time"), range)) continue;
            if (!areaId.isEmpty() && !areaId.equals(cityOf(u))) continue;
            long[] sum = sums.computeIfAbsent(str(u, "id"), k -> new long[2]);
            sum[0] += num(s, "point");
            sum[1] += num(s, "money");
        }
        List<Map.Entry<String, long[]>> rows = new ArrayList<>(sums.entrySet());
        rows.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? Long.compare(b.getValue()[0], a.getValue()[0])
                : Long.compare(b.getValue()[1], a.getValue()[1]));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, long[]> row : rows.subList(0, Math.max(0, Math.min(count, rows.size())))) {
            JsonObject u = find("users", "id", row.getKey());
            list.add(json("user", json("id", str(u, "id"), "name", str(u, "name")),
                    "sum", row.getValue()[0], "total_money", row.getValue()[1]));
        }
        return ok(list);
    }

    private Reply order(Req req, JsonObject user) {
        JsonObject item = find("items", "id", str(req.body, "item_id").trim());
        if (item == null) return error(404, "404", "商品不存在");
        long amount;
        try {
            amount = Long.parseLong(str(req.body, "amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return error(400, "400", "兑换数量不正确");
        if (amount > num(item, "stock")) return error(400, "400", "库存不足");
        long cost = amount * num(item, "price");
        if (cost > num(user, "point_balance")) return error(400, "400", "积分不足");
        item.addProperty("stock", num(item, "stock") - amount);
        user.addProperty("point_balance", num(user, "point_balance") - cost);
        JsonObject o = json("id", nextId("orders", "id"), "user_id", str(user, "id"), "item_id", item.get("id"),
                "amount", amount, "status", "unshipped", "created_at", now(MINUTES));
        db.getAsJsonArray("orders").add(o);
        return ok(orderView(o));
    }

    private Reply orders(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonArray all = db.getAsJsonArray("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (str(o, "user_id").equals(str(user, "id"))) list.add(orderView(o));
        }
        return ok(list);
    }

    private Reply settings(Req req) {
        JsonObject reply = new JsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("settings").entrySet()) {
            reply.addProperty(e.getKey(), absolute(req, e.getValue().getAsString()));
        }
        return ok(reply);
    }

    private Reply feedback(Req req, JsonObject user) {
        String content = str(req.body, "content").trim();
        if (content.isEmpty()) return error(400, "400", "反馈内容不能为空");
        long id = nextId("feedbacks", "id");
        db.getAsJsonArray("feedbacks").add(json("id", id, "user_id", user == null ? null : str(user, "id"),
                "content", content, "created_at", now(SECONDS)));
        return new Reply(200, JSON, String.valueOf(id).getBytes(StandardCharsets.UTF_8));
    }

    private Reply walletLog(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonArray all = db.getAsJsonArray("wallet_log");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject w = all.get(i).getAsJsonObject();
            if (!str(w, "user_id").equals(str(user, "id"))) continue;
            list.add(json("created_at", str(w, "created_at"), "amount", num(w, "amount"), "type", str(w, "type")));
        }
        return ok(list);
    }

    private Reply withdraw(Req req, JsonObject user) {
        long amount;
        try {
            amount = Long.parseLong(str(req.body, "amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return error(400, "400", "提现金额不正确");
        if (str(user, "wechat_openid").isEmpty()) return error(403, "403", "请先绑定微信");
        if (amount > num(user, "money_balance")) return error(400, "400", "余额不足");
        user.addProperty("money_balance", num(user, "money_balance") - amount);
        logWallet(user, amount, "withdraw");
        return ok(json("money_balance", num(user, "money_balance")));
    }

    private void logWallet(JsonObject user, long amount, String type) {
        db.getAsJsonArray("wallet_log").add(json("user_id", str(user, "id"), "created_at", now(MINUTES),
                "amount", amount, "type", type));
    }

    private JsonObject userView(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : USER_FIELDS) o.addProperty(k, str(u, k));
        JsonObject shop = find("shops", "id", str(u, "shop_id"));
        o.add("shop", shop == null ? JsonNull.INSTANCE : shopView(shop));
        return o;
    }

    private static JsonObject shopView(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "area_id", "address"}) o.addProperty(k, str(s, k));
        return o;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject item = find("items", "id", str(order, "item_id"));
        return json("id", order.get("id"), "created_at", str(order, "created_at"),
                "item", item == null ? null : item.deepCopy(), "amount", num(order, "amount"),
                "status", str(order, "status"));
    }

    /** The city id of the user's shop district, "" when unknown. */
    private String cityOf(JsonObject user) {
        JsonObject shop = find("shops", "id", str(user, "shop_id"));
        JsonObject district = shop == null ? null : areas.get(str(shop, "area_id"));
        return district == null ? "" : str(district, "parent_id");
    }

    // ---------------------------------------------------------------- shared helpers (also for LegacyRoutes)

    Map<String, JsonObject> areas() {
        return areas;
    }

    JsonObject find(String array, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(array)) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    long nextId(String array, String key) {
        long max = 0;
        for (JsonElement e : db.getAsJsonArray(array)) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
            } catch (NumberFormatException ignored) {
                // a non-numeric id takes no part in numbering
            }
        }
        return max + 1;
    }

    String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String now(DateTimeFormatter f) {
        return LocalDateTime.now().format(f);
    }

    static String nowSeconds() {
        return now(SECONDS);
    }

    /** A value that is a path ("/...") made absolute on this server. */
    static String absolute(Req req, String value) {
        return value.startsWith("/") ? req.base + value : value;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject parent, String name, String key) {
        JsonElement e = parent.getAsJsonObject(name).get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** [from, to] from two query dates like "2026-12-1" (either may be missing); null when malformed. */
    static LocalDate[] range(Req req, String fromKey, String toKey) {
        try {
            return new LocalDate[]{day(req.q(fromKey)), day(req.q(toKey))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate day(String text) {
        if (text.trim().isEmpty()) return null;
        String[] p = text.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** Whether a "yyyy-MM-dd ..." time lies within the range, inclusive by day. */
    static boolean inRange(String time, LocalDate[] range) {
        LocalDate d;
        try {
            d = LocalDate.parse(time.substring(0, 10));
        } catch (RuntimeException e) {
            return false;
        }
        return (range[0] == null || !d.isBefore(range[0])) && (range[1] == null || !d.isAfter(range[1]));
    }

    /** An object from key/value pairs (values: JsonElement, Number, Boolean, String or null). */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply error(int status, String code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(json("code", code, "message", message));
        return new Reply(status, JSON, GSON.toJson(json("errors", errors)).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + bodyHtml + "</p></body></html>\n";
        return new Reply(200, HTML, page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void fillTime(String array, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(array)) {
            if (str(e.getAsJsonObject(), key).isEmpty()) e.getAsJsonObject().addProperty(key, value);
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
