// Stand-in for the game platform's server and the age-tip server, which are not rebuilt here: a
// plain HTTP server on this machine, on the port that src/main/assets/universalSDKURL.json names.
// It answers every path of that file in the reply form the SDK's mappers read (Base64 JSON; plain
// JSON for the age-tip server) and keeps in memory the accounts, phones, SMS codes, orders and
// roles it is sent. Whoever starts it sets the game switches, reads the SMS codes it made up and
// may refuse a call. Billing answers unpaid unless a test's own call marks an order paid.
package com.example.universalsdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class PlatformServer {
    private static PlatformServer instance;
    private static FileLock machineLock;

    private final String base;
    private final Map<String, String> keyByPath = new HashMap<>();
    private final Random random = new Random();

    /** Game switches and update reply: login_status, register_status, verification_status, update_code, update_title, update_content. */
    public final Map<String, String> switches = new ConcurrentHashMap<>();
    /** URL key to the message the next and every later call of it is refused with. */
    public final Map<String, String> refusals = new ConcurrentHashMap<>();
    /** URL key to the parameters of its last call. */
    public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    /** URL key to how many times it was called. */
    public final Map<String, Integer> callCounts = new ConcurrentHashMap<>();
    /** Account to its record: id, account, password, phone, age_status, real_name, idcard, token. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Phone to the last code sent to it, and to that code's type. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, String> codeTypes = new ConcurrentHashMap<>();
    /** pay_order_id to the order's fields, with "paid" once a test marks it. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public volatile boolean ageTipSuccess = true;

    private PlatformServer(String base, int port, JSONObject urls) throws IOException, JSONException {
        this.base = base;
        for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("domain") && !key.equals("subDomain") && !key.equals("JuHeDomain")) {
                String prefix = key.equals("age_tip") ? urls.getString("JuHeDomain") : urls.getString("domain");
                keyByPath.put(URI.create(prefix + urls.getString(key)).getPath(), key);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /**
     * Starts the server once on the address of universalSDKURL.json and returns it, emptied.
     */
    public static synchronized PlatformServer start() throws IOException, JSONException {
        if (instance == null) {
            // The port is fixed by the URL file, so test runs on one machine take turns.
            machineLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "universalsdk-standin.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
            JSONObject urls = new JSONObject(new String(Files.readAllBytes(
                    Paths.get("src/main/assets/universalSDKURL.json")), StandardCharsets.UTF_8));
            URI domain = URI.create(urls.getString("domain"));
            instance = new PlatformServer(domain.getScheme() + "://" + domain.getAuthority(), domain.getPort(), urls);
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() {
        switches.clear();
        switches.put("login_status", "1");
        switches.put("register_status", "1");
        switches.put("verification_status", "0");
        switches.put("update_code", "0");
        switches.put("update_title", "");
        switches.put("update_content", "");
        refusals.clear();
        lastParams.clear();
        callCounts.clear();
        users.clear();
        codes.clear();
        codeTypes.clear();
        orders.clear();
        roles.clear();
        ageTipSuccess = true;
    }

    /** Registers an account as if it had signed up; phone may be "". */
    public synchronized Map<String, String> addUser(String account, String password, String phone) {
        Map<String, String> user = new HashMap<>();
        user.put("id", String.valueOf(100000 + users.size() + 1));
        user.put("account", account);
        user.put("password", password);
        user.put("phone", phone);
        user.put("age_status", "0");
        user.put("real_name", "");
        user.put("idcard", "");
        users.put(account, user);
        return user;
    }

    public Map<String, String> userById(String id) {
        for (Map<String, String> user : users.values()) {
            if (user.get("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, String> userByPhone(String phone) {
        for (Map<String, String> user : users.values()) {
            if (!phone.isEmpty() && user.get("phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The billing side: the order is paid from now on. */
    public void markPaid(String payOrderId) {
        orders.get(payOrderId).put("paid", "1");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/plain";
        if (path.startsWith("/image/")) {
            body = png(path.contains("float") ? 0x6DCEC6 : 0x3366CC);
            type = "image/png";
        } else if (path.startsWith("/page/")) {
            body = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else {
            String key = keyByPath.get(path);
            Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject reply;
            try {
                if (key == null) {
                    reply = fail("no such call: " + path);
                } else {
                    lastParams.put(key, params);
                    callCounts.merge(key, 1, Integer::sum);
                    reply = refusals.containsKey(key) ? fail(refusals.get(key)) : answer(key, params);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            String text = reply.toString();
            body = (key != null && key.equals("age_tip") ? text : Base64.getEncoder().encodeToString(
                    text.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(pair.substring(0, at), pair.substring(at + 1));
            }
        }
        return params;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1).put("return_msg", "成功");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", 0).put("return_msg", message);
    }

    private JSONObject userReply(Map<String, String> user) throws JSONException {
        JSONObject reply = ok();
        for (String field : new String[]{"id", "account", "phone", "age_status", "real_name", "idcard"}) {
            reply.put(field, user.get(field));
        }
        return reply;
    }

    private JSONObject loginReply(Map<String, String> user) throws JSONException {
        user.put("token", UUID.randomUUID().toString());
        return userReply(user).put("token", user.get("token"));
    }

    private boolean codeIsRight(Map<String, String> p) {
        return p.containsKey("code") && p.get("code").equals(codes.get(p.getOrDefault("phone", "")));
    }

    private synchronized JSONObject answer(String key, Map<String, String> p) throws JSONException {
        Map<String, String> user;
        switch (key) {
            case "logo":
                return ok().put("data", base + "/image/logo.png").put("icon", base + "/image/float.png")
                        .put("login_status", switches.get("login_status"))
                        .put("register_status", switches.get("register_status"))
                        .put("pact_url", base + "/page/pact").put("privacy_url", base + "/page/privacy");
            case "game_switch":
                return ok().put("verification_status", Integer.parseInt(switches.get("verification_status")));
            case "update":
                return ok().put("code", Integer.parseInt(switches.get("update_code"))).put("url", base + "/page/update")
                        .put("title", switches.get("update_title")).put("content", switches.get("update_content"));
            case "send_sms":
                if (!p.getOrDefault("phone", "").matches("[0-9]{11}")) {
                    return fail("手机号格式错误");
                }
                codes.put(p.get("phone"), String.format("%06d", random.nextInt(1000000)));
                codeTypes.put(p.get("phone"), p.get("type"));
                return ok();
            case "sms_ver":
                return codeIsRight(p) ? ok() : fail("验证码错误");
            case "login":
                user = users.get(p.getOrDefault("account", ""));
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return loginReply(user);
            case "sms_login":
                if (!codeIsRight(p)) {
                    return fail("验证码错误");
                }
                user = userByPhone(p.get("phone"));
                return user == null ? fail("该手机号未注册") : loginReply(user);
            case "user_info":
                user = p.containsKey("user_id") ? userById(p.get("user_id")) : users.get(p.getOrDefault("account", ""));
                return user == null ? fail("账号不存在") : userReply(user);
            case "register":
                if (users.containsKey(p.getOrDefault("account", ""))) {
                    return fail("账号已存在");
                }
                return loginReply(addUser(p.get("account"), p.get("password"), ""));
            case "sms_register":
                if (!codeIsRight(p)) {
                    return fail("验证码错误");
                }
                if (userByPhone(p.get("phone")) != null || users.containsKey(p.get("phone"))) {
                    return fail("手机号已注册");
                }
                return loginReply(addUser(p.get("phone"), p.get("password"), p.get("phone")));
            case "forget_pass":
                user = userById(p.getOrDefault("user_id", ""));
                if (user == null || !user.get("phone").equals(p.get("phone")) || !codeIsRight(p)) {
                    return fail("验证码错误");
                }
                user.put("password", p.get("password"));
                return ok();
            case "idcard_change":
                user = userById(p.getOrDefault("user_id", ""));
                String idcard = p.getOrDefault("idcard", "");
                if (user == null || idcard.length() != 18) {
                    return fail("身份证号错误");
                }
                int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idcard.substring(6, 10));
                user.put("real_name", p.get("real_name"));
                user.put("idcard", idcard);
                user.put("age_status", age >= 18 ? "2" : "3");
                return ok();
            case "bind":
            case "change":
                user = userById(p.getOrDefault("user_id", ""));
                if (user == null || !codeIsRight(p)) {
                    return fail("验证码错误");
                }
                user.put("phone", p.get("phone"));
                return ok();
            case "spend_add":
                if (userById(p.getOrDefault("user_id", "")) == null) {
                    return fail("用户不存在");
                }
                String payOrderId = "PO" + (orders.size() + 1);
                orders.put(payOrderId, new HashMap<>(p));
                return ok().put("pay_order_id", payOrderId);
            case "order_pay":
                Map<String, String> order = orders.get(p.getOrDefault("pay_order_id", ""));
                if (order == null) {
                    return fail("订单不存在");
                }
                return order.containsKey("paid") ? ok() : fail("订单未支付");
            case "role":
                if (userById(p.getOrDefault("user_id", "")) == null) {
                    return fail("用户不存在");
                }
                roles.add(new HashMap<>(p));
                return ok();
            case "age_tip":
                return new JSONObject().put("success", ageTipSuccess).put("icon", base + "/image/age.png")
                        .put("pos_x", 0.05).put("pos_y", 0.05).put("content_url", base + "/page/age");
            default:
                return fail("no such call: " + key);
        }
    }

    /** A small solid square PNG of the given colour. */
    private static byte[] png(int rgb) throws IOException {
        int n = 16;
        byte[] raw = new byte[n * (1 + 3 * n)];
        for (int y = 0, i = 0; y < n; y++) {
            raw[i++] = 0;
            for (int x = 0; x < n; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[4096];
        byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
