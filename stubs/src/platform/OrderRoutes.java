/*
 * Taxi platform replacement: ordering routes (call now, booking, valet, fare estimate, the order's
 * state for the passenger's polling).
 */
package platform;

import com.google.gson.JsonObject;

public class OrderRoutes {
    static void register() {
        for (String site : new String[] {"taxi/", "net/"}) {
            TaxiPlatform.route(site + "sendImmOrder", q -> {
                Store.Order o = newOrder(q);
                if (o == null) {
                    return TaxiPlatform.fail("请先登录");
                }
                JsonObject r = TaxiPlatform.ok("下单成功");
                r.addProperty("orderid", o.id);
                r.addProperty("udpip", TaxiPlatform.HOST);
                r.addProperty("udpport", TaxiPlatform.intConf("udpPort"));
                return r;
            });
            TaxiPlatform.route(site + "sendPreOrder", q -> preOrder(q, "预约成功"));
        }
        TaxiPlatform.route("taxi/sendDaijiaOrder", q -> preOrder(q, "代驾预约成功"));
        TaxiPlatform.route("taxi/getEstimatedCost", q -> money(Double.parseDouble(q.str("distance")) / 1000,
                "taxiStart", "taxiPerKm"));
        TaxiPlatform.route("net/getEstimatedCost", q -> money(Double.parseDouble(q.str("distance")) / 1000,
                "netStart", "netPerKm"));
        TaxiPlatform.route("taxi/getDaijiaMoney", q -> money(q.num("yj"), "daijiaStart", "daijiaPerKm"));
        TaxiPlatform.route("taxi/queryCallCarResultByOrderId", q -> {
            Store.Order o = q.myOrder();
            if (o == null) {
                return TaxiPlatform.fail("无此订单");
            }
            JsonObject r = TaxiPlatform.ok("");
            r.addProperty("orderid", o.id);
            r.addProperty("orderstate", o.state);
            r.addProperty("ordertype", o.calltype);
            r.addProperty("info", o.info);
            r.addProperty("dest", o.dest);
            r.addProperty("mLatitude", o.lat);
            r.addProperty("mLongitude", o.lon);
            Store.Car c = o.car;
            if (c != null) {
                r.addProperty("carLatitude", c.lat);
                r.addProperty("carLongitude", c.lon);
                r.addProperty("carno", c.plate);
                r.addProperty("veltype", c.veltype);
                r.addProperty("ownername", c.company);
                r.addProperty("name", c.name);
                r.addProperty("sex", c.sex);
                r.addProperty("tel", c.tel);
                r.addProperty("empcode", c.empcode);
                r.addProperty("ordercount", c.ordercount);
                r.addProperty("cancelcount", c.cancelcount);
                r.addProperty("praiserate", c.praiserate);
            }
            return r;
        });
    }

    /** An order of the token's user with the sent places; null without a user. */
    private static Store.Order newOrder(TaxiPlatform.Req q) {
        if (q.sim().isEmpty()) {
            return null;
        }
        Store.Order o = Store.newOrder(q.sim(), (int) q.num("calltype"));
        o.info = q.str("info");
        o.lat = q.num("mLatitude");
        o.lon = q.num("mLongitude");
        o.dest = q.str("dest");
        o.destLat = q.num("destlat");
        o.destLon = q.num("destlng");
        return o;
    }

    /** A booking (or valet order) at the sent time, kept in WAIT until a driver takes it. */
    private static JsonObject preOrder(TaxiPlatform.Req q, String msg) {
        if (q.str("ordertime").isEmpty()) {
            return TaxiPlatform.fail("时间为空,请选择时间");
        }
        Store.Order o = newOrder(q);
        if (o == null) {
            return TaxiPlatform.fail("请先登录");
        }
        o.ordertime = q.str("ordertime");
        return TaxiPlatform.ok(msg + ",订单号" + o.id);
    }

    /** Start fare for the first startKm km, then the per-km price. */
    private static JsonObject money(double km, String start, String perKm) {
        JsonObject r = TaxiPlatform.ok("");
        r.addProperty("money", TaxiPlatform.numConf(start)
                + Math.max(0, km - TaxiPlatform.numConf("startKm")) * TaxiPlatform.numConf(perKm));
        return r;
    }
}
