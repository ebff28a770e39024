/*
 * Taxi platform replacement: the pay routes (WeChat prepay fields, Alipay order string, cash
 * confirmation, the pay notice of a finished order).
 */
package platform;

import com.brasania.xtxbtaxiapp.hl.wxapi.WxConstants;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;
import com.calsavan.calltaxi.model.http.TaxiEnums.PayType;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PayRoutes {
    static void register() {
        TaxiPlatform.route("taxi/getWxPayInfo", q -> {
            Store.Order o = q.myOrder();
            double fee = fee(q);
            if (o == null || fee <= 0) {
                return TaxiPlatform.fail(o == null ? "无此订单" : "支付金额有误");
            }
            Map<String, String> rv = new TreeMap<>();
            rv.put("appid", WxConstants.APP_ID);
            rv.put("partnerid", TaxiPlatform.conf.getProperty("wxPartner"));
            // This stub builds the prepay id locally from an MD5 hash of the order id and fee.
            // With WeChat Pay, the prepay id is instead issued by WeChat's servers in answer to
            // the merchant's unified order request, before the app can start the payment.
            rv.put("prepayid", "wx" + TaxiPlatform.md5(o.id + "|" + fee));
            rv.put("packageName", "Sign=WXPay");
            rv.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            rv.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : rv.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            rv.put("sign", TaxiPlatform.md5(sb + "key=" + TaxiPlatform.conf.getProperty("siteKey")).toUpperCase());
            JsonObject j = new JsonObject();
            rv.forEach(j::addProperty);
            JsonObject res = TaxiPlatform.ok("");
            res.add("rv", j);
            return res;
        });
        TaxiPlatform.route("taxi/getZfbPayInfo", q -> {
            Store.Order o = q.myOrder();
            double fee = fee(q);
            if (o == null || fee <= 0) {
                return TaxiPlatform.fail(o == null ? "无此订单" : "支付金额有误");
            }
            String info = "partner=\"" + TaxiPlatform.conf.getProperty("zfbPartner") + "\"&out_trade_no=\"" + o.id
                    + "\"&subject=\"车费\"&total_fee=\"" + String.format("%.2f", fee) + "\"";
            JsonObject res = TaxiPlatform.ok("");
            res.addProperty("rv", info + "&sign=\"" + TaxiPlatform.md5(info + TaxiPlatform.conf.getProperty("siteKey"))
                    + "\"&sign_type=\"MD5\"");
            return res;
        });
        TaxiPlatform.route("taxi/surePay", q -> {
            Store.Order o = q.myOrder();
            if (o == null) {
                return TaxiPlatform.fail("无此订单");
            }
            o.paid = true;
            o.jylx = PayType.CASH;
            return TaxiPlatform.ok("已确认现金支付");
        });
        TaxiPlatform.route("taxi/selfGetPay", q -> {
            Store.Order o = q.myOrder();
            if (o == null || o.state != OrderState.FINISH || o.paid || o.car == null) {
                return TaxiPlatform.fail(o == null ? "无此订单" : "该订单无需支付");
            }
            JsonObject res = TaxiPlatform.ok("");
            Drivers.payNotice(o).entrySet().forEach(e -> res.addProperty(e.getKey(), e.getValue().getAsString()));
            return res;
        });
    }

    /** The amount to pay (pay_fee, yuan). */
    private static double fee(TaxiPlatform.Req q) {
        try {
            return Double.parseDouble(q.str("pay_fee"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
