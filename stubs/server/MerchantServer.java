/*
 * Stand-in for the merchant server, which can't be had here: a small plain-JDK HTTP server on
 * 127.0.0.1:8088 answering the app's form POSTs from the records in data.txt beside this file,
 * and serving the files under files/ by GET. Passwords it changes are kept in memory only.
 * Start it from the project's root: java stubs/server/MerchantServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class MerchantServer {
    static final Path DIR = Path.of("stubs", "server");
    /* kind -> key -> fields (the key first) */
    static final Map<String, Map<String, String[]>> records = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("data.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            records.computeIfAbsent(f[0], k -> new ConcurrentHashMap<>()).put(f[1], java.util.Arrays.copyOfRange(f, 1, f.length));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
        server.createContext("/", MerchantServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in merchant server on http://127.0.0.1:8088/");
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(1);
            if (ex.getRequestMethod().equals("GET")) {
                Path file = DIR.resolve("files").resolve(path).normalize();
                boolean found = file.startsWith(DIR.resolve("files")) && Files.isRegularFile(file);
                send(ex, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            send(ex, 200, answer(path, form, host).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String answer(String method, Map<String, String> form, String host) {
        switch (method) {
            case "mAccount/login.do": {
                String[] m = records.get("merchant").get(form.getOrDefault("loginName", ""));
                if (m == null || !m[1].equals(form.get("loginPwd"))) return fail("LOGIN_FAILED", "用户名或密码错误");
                return ok("data", obj("account", obj("merchantId", str(m[2]), "merchantName", str(m[3]),
                        "loginName", str(m[0]), "areaNum", str(m[4]))));
            }
            case "mAccount/modifyPwd.do": {
                String[] m = records.get("merchant").get(form.getOrDefault("loginName", ""));
                if (m == null) return fail("ACCOUNT_NOT_FOUND", "账号不存在");
                if (!m[1].equals(form.get("oldPwd"))) return fail("PASSWORD_ERROR", "旧密码错误");
                m[1] = form.get("newPwd");
                return ok("msg", str("修改成功"));
            }
            case "version/getLatest": {
                String[] v = records.get("version").values().iterator().next();
                return ok("version", obj("versionCode", v[0], "versionName", str(v[1]), "basicVersionCode", v[2],
                        "content", str(v[3]), "downUrl", str(host + v[4]), "updateDate", str(v[5])));
            }
            case "groupon/getByCouponCode": {
                String[] c = records.get("coupon").get(form.getOrDefault("couponCode", ""));
                if (c == null) return fail("COUPON_NOT_FOUND", "团购券不存在");
                return ok("info", obj("productName", str(c[1]), "price", str(c[2]), "planName", str(c[3])));
            }
            case "common/decryptQRCode.do": {
                String[] q = records.get("qr").get(form.getOrDefault("qrCode", ""));
                if (q == null) return fail("QRCODE_NOT_FOUND", "无法识别的二维码");
                return ok("data", obj("projName", str(q[1]), "busType", str(q[2]), "codeVal", str(q[3])));
            }
            default:
                return fail("METHOD_NOT_FOUND", "接口不存在");
        }
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String ok(String key, String value) {
        return obj("status", str("SUCCESS"), key, value);
    }

    static String fail(String status, String msg) {
        return obj("status", str(status), "msg", str(msg));
    }

    /* a JSON object from pairs of name and JSON value */
    static String obj(String... pairs) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            b.append(i == 0 ? "" : ",").append(str(pairs[i])).append(':').append(pairs[i + 1]);
        }
        return b.append('}').toString();
    }

    static String str(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
