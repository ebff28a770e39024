/*
 * Taxi platform replacement: routes of the menu pages (trips, trip detail, rating, track, coupons,
 * vehicle check). Orders record no boarding time, so a trip is taken to start at its order time
 * (scsj) and to run from start to destination at SPEED km/h; its track is computed along that line.
 */
package platform;

import com.calsavan.calltaxi.model.http.TaxiEnums.CarType;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;
import com.calsavan.calltaxi.model.http.TaxiEnums.YhqCarType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MenuRoutes {
    static final double SPEED = 30;
    static final int TRACK_POINTS = 20;

    static void register() {
        TaxiPlatform.route("taxi/getMyOrder", MenuRoutes::myOrders);
        TaxiPlatform.route("taxi/getYhq", MenuRoutes::coupons);
        TaxiPlatform.route("taxi/getOrderHisRun", MenuRoutes::hisRun);
        TaxiPlatform.route("taxi/starrating", MenuRoutes::rate);
        TaxiPlatform.route("taxi/getOrderHisGps", MenuRoutes::track);
        TaxiPlatform.route("net/getOrderHisGps", MenuRoutes::track);
        TaxiPlatform.route("taxi/vehicleCertification", MenuRoutes::certification);
    }

    private static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static Date orderTime(Store.Order o) throws Exception {
        return new SimpleDateFormat("yyyyMMddHHmmss").parse(o.ordertime);
    }

    private static double km(Store.Order o) {
        return o.destLat == 0 && o.destLon == 0 ? 0 : Store.distance(o.lat, o.lon, o.destLat, o.destLon) / 1000;
    }

    /** Trip duration in minutes. */
    private static long minutes(Store.Order o) {
        return Math.round(km(o) / SPEED * 60);
    }

    /** The user's orders, newest first. */
    private static List<Store.Order> mine(String sim) {
        List<Store.Order> res = new ArrayList<>();
        for (Store.Order o : Store.orders.values()) {
            if (!sim.isEmpty() && sim.equals(o.sim)) {
                res.add(o);
            }
        }
        res.sort((a, b) -> b.id - a.id);
        return res;
    }

    private static JsonObject myOrders(TaxiPlatform.Req q) throws Exception {
        JsonArray rows = new JsonArray();
        for (Store.Order o : mine(q.sim())) {
            JsonObject r = new JsonObject();
            r.addProperty("orderid", o.id);
            r.addProperty("veltype", o.veltype());
            r.addProperty("ordertype", String.valueOf(o.calltype));
            r.addProperty("state", String.valueOf(o.state));
            r.addProperty("carno", o.car == null ? "" : o.car.plate);
            r.addProperty("info", o.info);
            r.addProperty("dest", o.dest);
            r.addProperty("ordertime", time(orderTime(o)));
            rows.add(r);
        }
        JsonObject res = TaxiPlatform.ok("");
        res.add("rows", rows);
        return res;
    }

    /** A welcome coupon (10 yuan, any car, until the year's end) plus a 9折 coupon per finished order, valid 30 days. */
    private static JsonObject coupons(TaxiPlatform.Req q) throws Exception {
        if (q.sim().isEmpty()) {
            return TaxiPlatform.fail("请先登录");
        }
        JsonArray rows = new JsonArray();
        Calendar c = Calendar.getInstance();
        rows.add(coupon(YhqCarType.ALL, "", c.get(Calendar.YEAR) + "-12-31", "0"));
        for (Store.Order o : mine(q.sim())) {
            if (o.state == OrderState.FINISH) {
                c.setTime(orderTime(o));
                c.add(Calendar.DAY_OF_MONTH, 30);
                int kind = o.veltype();
                rows.add(coupon(kind == CarType.NET_CAR ? YhqCarType.NET_CAR
                        : kind == CarType.DAIJIA ? YhqCarType.DAIJIA : YhqCarType.TAXI, "5",
                        new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "1"));
            }
        }
        JsonObject res = TaxiPlatform.ok("");
        res.add("rows", rows);
        return res;
    }

    private static JsonObject coupon(String cartype, String maxlimit, String endtime, String tickettype) {
        JsonObject r = new JsonObject();
        r.addProperty("cartype", cartype);
        r.addProperty("maxlimit", maxlimit);
        r.addProperty("endtime", endtime);
        r.addProperty("tickettype", tickettype);
        r.addProperty("cash", "10");
        r.addProperty("discount", "9");
        return r;
    }

    /** The order's driver, times and fees. */
    private static JsonObject hisRun(TaxiPlatform.Req q) throws Exception {
        Store.Order o = q.myOrder();
        if (o == null) {
            return TaxiPlatform.fail("无此订单");
        }
        if (o.car == null) {
            return TaxiPlatform.fail("该订单暂无司机信息");
        }
        Date start = orderTime(o);
        JsonObject r = TaxiPlatform.ok("");
        r.addProperty("tel", o.car.tel);
        r.addProperty("name", o.car.name);
        r.addProperty("sex", o.car.sex);
        r.addProperty("carno", o.car.plate);
        r.addProperty("ordercount", o.car.ordercount);
        r.addProperty("cancelcount", o.car.cancelcount);
        r.addProperty("praiserate", o.car.praiserate);
        r.addProperty("scsj", time(start));
        r.addProperty("xcsj", time(new Date(start.getTime() + minutes(o) * 60000)));
        r.addProperty("yyje", o.fare);
        r.addProperty("yylc", km(o));
        r.addProperty("yysj", minutes(o));
        r.addProperty("paystate", o.paid ? 1 : 0);
        r.addProperty("jylx", o.jylx);
        r.addProperty("pjxx", o.level);
        // 代驾: 里程, 基本费用(车费), 等候费用(无等候记录,为0)
        r.addProperty("yj", km(o));
        r.addProperty("lcfy", o.fare);
        r.addProperty("dhfy", 0);
        return r;
    }

    private static JsonObject rate(TaxiPlatform.Req q) {
        Store.Order o = q.myOrder();
        int level = (int) q.num("level");
        if (o == null) {
            return TaxiPlatform.fail("无此订单");
        }
        if (o.level > 0) {
            return TaxiPlatform.fail("该订单已评价");
        }
        if (level < 1 || level > 3) {
            return TaxiPlatform.fail("评价等级有误");
        }
        o.level = level;
        return TaxiPlatform.ok("评价成功");
    }

    /** Track of the user's trip with that plate and boarding time: points along start to destination. */
    private static JsonObject track(TaxiPlatform.Req q) throws Exception {
        for (Store.Order o : mine(q.sim())) {
            Date start = orderTime(o);
            if (o.car == null || !o.car.plate.equals(q.str("cph")) || !time(start).equals(q.str("scsj"))) {
                continue;
            }
            double dLat = o.destLat == 0 ? o.lat : o.destLat, dLon = o.destLon == 0 ? o.lon : o.destLon;
            double fx = (Math.toDegrees(Math.atan2((dLon - o.lon) * Math.cos(Math.toRadians(o.lat)), dLat - o.lat))
                    + 360) % 360;
            long span = minutes(o) * 60000;
            JsonArray rows = new JsonArray();
            for (int i = 0; i < TRACK_POINTS; i++) {
                double f = i / (double) (TRACK_POINTS - 1);
                JsonObject p = new JsonObject();
                p.addProperty("wd", o.lat + (dLat - o.lat) * f);
                p.addProperty("jd", o.lon + (dLon - o.lon) * f);
                p.addProperty("fx", Math.round(fx));
                p.addProperty("sd", span == 0 ? 0 : SPEED);
                p.addProperty("sj", time(new Date(start.getTime() + (long) (span * f))));
                rows.add(p);
            }
            JsonObject res = TaxiPlatform.ok("");
            res.add("rows", rows);
            return res;
        }
        return TaxiPlatform.fail("未找到该行程的轨迹");
    }

    /** The fleet car with that plate (spaces, '·' and case ignored). */
    private static JsonObject certification(TaxiPlatform.Req q) {
        String cph = plain(q.str("cph"));
        synchronized (Store.fleet) {
            for (Store.Car c : Store.fleet) {
                if (!cph.isEmpty() && plain(c.plate).equals(cph)) {
                    JsonObject r = TaxiPlatform.ok("");
                    r.addProperty("cph", c.plate);
                    r.addProperty("company", c.company);
                    r.addProperty("name", c.name);
                    r.addProperty("veltype", c.veltype);
                    r.addProperty("empcode", c.empcode);
                    return r;
                }
            }
        }
        return TaxiPlatform.fail("未找到该车辆的认证信息");
    }

    private static String plain(String plate) {
        return plate.replace("·", "").replace(" ", "").toUpperCase();
    }
}
