/*
 * Stand-in for the taxi platform's servers (the HTTP site and its site query): a small replacement
 * on 127.0.0.1 that computes every answer from what it is sent and what it holds (see Store).
 * Ports and switches come from stubs/data/platform.properties.
 */
package platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class TaxiPlatform {
    public static final String HOST = "127.0.0.1";
    public static final Properties conf = new Properties();
    private static HttpServer http;

    /** A request: the JSON params (with the caller's token) and, for unsigned routes, the query. */
    public static class Req {
        public JsonObject p;
        public Map<String, String> query = new HashMap<>();

        public String str(String key) {
            return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
        }

        public double num(String key) {
            return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsDouble() : 0;
        }

        /** The user that the token names ("" when none). */
        public String sim() {
            return Store.simOf(str("token"));
        }

        /** The caller's own order named by orderId (null when unknown or another user's). */
        public Store.Order myOrder() {
            Store.Order o = Store.orders.get((int) num("orderId"));
            return o != null && o.sim.equals(sim()) ? o : null;
        }
    }

    public interface Route {
        JsonObject handle(Req q) throws Exception;
    }

    /** An HTML page of the site, unsigned: the query's and a posted form's fields, decoded. */
    public interface Page {
        String handle(boolean post, Map<String, String> form) throws Exception;
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final Map<String, Page> pages = new ConcurrentHashMap<>();

    public static void route(String path, Route r) {
        routes.put(path, r);
    }

    public static void page(String path, Page p) {
        pages.put(path, p);
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        try (InputStream in = TaxiPlatform.class.getResourceAsStream("/platform.properties")) {
            conf.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        Store.load();
        StartRoutes.register();
        LoginRoutes.register();
        OrderRoutes.register();
        CurrOrderRoutes.register();
        PayRoutes.register();
        MenuRoutes.register();
        UpdateRoutes.register();
        Drivers.register();
        PageRoutes.register();
        UdpChannel.start(HOST, intConf("udpPort"));
        http = HttpServer.create(new InetSocketAddress(HOST, intConf("httpPort")), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", TaxiPlatform::serve);
        http.start();
        System.out.println("platform replacement on http://" + HOST + ":" + intConf("httpPort") + "/");
    }

    public static int intConf(String key) {
        return Integer.parseInt(conf.getProperty(key).trim());
    }

    public static double numConf(String key) {
        return Double.parseDouble(conf.getProperty(key).trim());
    }

    public static String base() {
        return "http://" + HOST + ":" + intConf("httpPort") + "/";
    }

    public static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("res", 0);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("res", 1);
        o.addProperty("msg", msg);
        return o;
    }

    public static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void serve(HttpExchange ex) {
        String body;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> raw = new TreeMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            parse(rawQuery, raw);
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post) {
                try (InputStream in = ex.getRequestBody()) {
                    parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), raw);
                }
            }
            if (path.equals("qsite")) {
                body = siteQuery(rawQuery, raw).toString();
            } else if (routes.containsKey(path) && raw.containsKey("sn")) {
                body = signed(path, raw).toString();
            } else if (routes.containsKey(path)) {
                Req q = new Req();
                q.p = new JsonObject();
                q.query = decoded(raw);
                body = routes.get(path).handle(q).toString();
            } else if (pages.containsKey(path)) {
                type = "text/html; charset=utf-8";
                body = pages.get(path).handle(post, decoded(raw));
            } else {
                body = fail("未知请求 " + path).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = fail("服务器错误: " + e).toString();
        }
        try {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds the key=value pairs of a query or form, as sent. */
    private static void parse(String query, Map<String, String> raw) {
        if (query != null && !query.isEmpty()) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                raw.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
            }
        }
    }

    private static Map<String, String> decoded(Map<String, String> raw) throws Exception {
        Map<String, String> res = new HashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            res.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
        }
        return res;
    }

    /** A signed app request: sn is the MD5 of "GET" + the sorted key=value pairs, URL-encoded. */
    private static JsonObject signed(String path, Map<String, String> raw) throws Exception {
        StringBuilder sb = new StringBuilder("GET");
        for (Map.Entry<String, String> e : raw.entrySet()) {
            if (!e.getKey().equals("sn")) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        String sn = md5(URLEncoder.encode(sb.toString(), "UTF-8").replace("+", "%20"));
        if (!sn.equals(raw.get("sn"))) {
            return fail("签名错误");
        }
        Req q = new Req();
        q.p = JsonParser.parseString(URLDecoder.decode(raw.get("params"), "UTF-8")).getAsJsonObject();
        return routes.get(path).handle(q);
    }

    /** The site query: checks its sign and answers the base data, Base64 of its JSON. */
    private static JsonObject siteQuery(String rawQuery, Map<String, String> raw) throws Exception {
        int i = rawQuery.lastIndexOf("&sign=");
        if (i < 0 || !md5(rawQuery.substring(0, i) + conf.getProperty("siteKey")).equals(raw.get("sign"))) {
            return fail("签名错误");
        }
        if (!"qMobileServiceSite".equals(raw.get("fun")) || raw.getOrDefault("areacode", "").isEmpty()) {
            return fail("无此区域的服务站点");
        }
        JsonObject data = new JsonObject();
        data.addProperty("site", base() + "taxi/");
        data.addProperty("netCarUrl", base() + "net/");
        data.addProperty("servicetel", conf.getProperty("servicetel"));
        data.addProperty("feedbackUrl", base() + "page/feedback");
        data.addProperty("postageUrl", base() + "page/postage");
        for (String key : new String[] {"disCount", "taxsup", "netCar", "valetDriver", "shareTaxiFlag", "wxpay",
                "alipay"}) {
            data.addProperty(key, intConf(key));
        }
        JsonObject res = ok("");
        res.addProperty("result", Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)));
        return res;
    }
}
