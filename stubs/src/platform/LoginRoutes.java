/*
 * Taxi platform replacement: SMS codes, passenger login and register. "Sends" a code by printing it.
 */
package platform;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginRoutes {
    private static final SecureRandom rnd = new SecureRandom();
    /** When each number was last sent a code: one code a minute per number. */
    private static final Map<String, Long> sent = new ConcurrentHashMap<>();

    static void register() {
        TaxiPlatform.route("taxi/getVerCode", q -> {
            String sim = q.str("mobilenumber");
            if (!sim.matches("1\\d{10}")) {
                return TaxiPlatform.fail("手机号码不正确");
            }
            long now = System.currentTimeMillis();
            if (now - sent.getOrDefault(sim, Long.MIN_VALUE / 2) < 60000) {
                return TaxiPlatform.fail("请勿频繁获取验证码");
            }
            sent.put(sim, now);
            String code = String.format("%06d", rnd.nextInt(1000000));
            Store.codes.put(sim, code);
            System.out.println("SMS to " + sim + ": " + code);
            return TaxiPlatform.ok("验证码已发送");
        });
        TaxiPlatform.route("taxi/appLogin", q -> login(q, "登录成功"));
        TaxiPlatform.route("taxi/passengerRegister", q -> {
            if (Store.uniqueCodes.containsKey(q.str("mobilenumber"))) {
                return TaxiPlatform.fail("该号码已注册");
            }
            if (q.str("name").trim().isEmpty()) {
                return TaxiPlatform.fail("姓名不能为空");
            }
            return login(q, "注册成功");
        });
    }

    /** Checks the number's issued code (used once) and issues a token. */
    private static JsonObject login(TaxiPlatform.Req q, String msg) {
        String sim = q.str("mobilenumber");
        String code = Store.codes.get(sim);
        if (code == null || !code.equals(q.str("checkcode"))) {
            return TaxiPlatform.fail("验证码错误");
        }
        Store.codes.remove(sim);
        JsonObject o = TaxiPlatform.ok(msg);
        o.addProperty("token", Store.login(sim));
        o.addProperty("unique_code", Store.uniqueCodes.get(sim));
        return o;
    }
}
