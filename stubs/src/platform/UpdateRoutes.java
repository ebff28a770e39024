/*
 * Taxi platform replacement: the app update. getUpd offers the version named in the settings
 * (updVersionCode, updVersionName; without them it fails) with the package's URL; GET
 * /download/app.apk on updPort serves a stand-in package (a zip holding the offered version).
 */
package platform;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateRoutes {
    static void register() throws Exception {
        TaxiPlatform.route("taxi/getUpd", q -> {
            if (!TaxiPlatform.conf.containsKey("updVersionCode")) {
                return TaxiPlatform.fail("暂无更新包");
            }
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", TaxiPlatform.intConf("updVersionCode"));
            v.addProperty("versionName", TaxiPlatform.conf.getProperty("updVersionName"));
            v.addProperty("url", "http://" + TaxiPlatform.HOST + ":" + TaxiPlatform.intConf("updPort") + "/download/app.apk");
            JsonObject o = TaxiPlatform.ok("");
            o.addProperty("result", Base64.getEncoder().encodeToString(v.toString().getBytes(StandardCharsets.UTF_8)));
            return o;
        });
        // raw bytes: TaxiPlatform's routes answer JSON only
        HttpServer http = HttpServer.create(new InetSocketAddress(TaxiPlatform.HOST, TaxiPlatform.intConf("updPort")), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-download");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/download/app.apk", ex -> {
            byte[] out = apk();
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
    }

    /** The offered package: a zip whose version.properties names the offered version. */
    static byte[] apk() throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bo)) {
            zip.putNextEntry(new ZipEntry("version.properties"));
            zip.write(("versionCode=" + TaxiPlatform.intConf("updVersionCode") + "\nversionName="
                    + TaxiPlatform.conf.getProperty("updVersionName") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bo.toByteArray();
    }
}
