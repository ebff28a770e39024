/*
 * Stand-in for the drivers' side of the taxi platform: a Java call (and the HTTP route
 * /driver?action=grab|arrive|board|meter|finish|cancel&orderid=N[&fare=F]) per driver action on an
 * order. Each action changes the order and pushes its step (T82) and notice to the passenger over UDP.
 */
package platform;

import com.calsavan.calltaxi.model.http.TaxiEnums;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;
import com.calsavan.calltaxi.model.udp.server.T82OrderProcess;
import com.calsavan.calltaxi.model.udp.server.T83NoticeOrderStatus;
import com.calsavan.calltaxi.model.udp.server.T87PayNotice;
import com.calsavan.calltaxi.model.udp.server.T88RealCost;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Drivers {
    static void register() {
        TaxiPlatform.route("driver", q -> {
            int id = Integer.parseInt(q.query.getOrDefault("orderid", "0"));
            double fare = Double.parseDouble(q.query.getOrDefault("fare", "0"));
            Store.Order o;
            switch (q.query.getOrDefault("action", "")) {
                case "grab": o = grab(id); break;
                case "arrive": o = setState(id, OrderState.DRIVER_ARRIVE); break;
                case "board": o = setState(id, OrderState.RUNNING); break;
                case "meter": o = meter(id, fare); break;
                case "finish": o = finish(id, fare); break;
                case "cancel": o = setState(id, OrderState.DRIVER_CANCEL); break;
                default: return TaxiPlatform.fail("未知操作");
            }
            return o == null ? TaxiPlatform.fail("无此订单或无空车") : TaxiPlatform.ok("订单" + id + "状态" + o.state);
        });
    }

    /** The nearest free car of the order's kind takes a waiting order (WAIT or DISPATCH): GRABBED. */
    public static Store.Order grab(int orderId) throws Exception {
        Store.Order o = Store.orders.get(orderId);
        if (o == null || o.car != null || (o.state != OrderState.WAIT && o.state != OrderState.DISPATCH)) {
            return null;
        }
        synchronized (Store.fleet) {
            Store.Car best = null;
            for (Store.Car c : Store.near(o.lat, o.lon, Double.MAX_VALUE, o.veltype())) {
                if (best == null || Store.distance(o.lat, o.lon, c.lat, c.lon)
                        < Store.distance(o.lat, o.lon, best.lat, best.lon)) {
                    best = c;
                }
            }
            if (best == null) {
                return null;
            }
            best.free = false;
            o.car = best;
        }
        return setState(orderId, OrderState.GRABBED);
    }

    /** Sets the state; arriving moves the car to the passenger, and the step and notice are pushed. */
    public static Store.Order setState(int orderId, int state) throws Exception {
        Store.Order o = Store.orders.get(orderId);
        if (o == null) {
            return null;
        }
        o.state = state;
        if (o.car != null && state == OrderState.DRIVER_ARRIVE) {
            o.car.lat = o.lat;
            o.car.lon = o.lon;
        }
        if (o.car != null && (state == OrderState.CENTER_CANCEL || state == OrderState.PASS_CANCEL
                || state == OrderState.DRIVER_CANCEL || state == OrderState.TIME_OUT
                || state == OrderState.DISPATCH_CANCEL)) {
            o.car.free = true;
        }
        JsonObject j = new JsonObject();
        j.addProperty("res", true);
        j.addProperty("orderid", o.id);
        j.addProperty("orderstate", state);
        j.addProperty("carLatitude", o.car == null ? 0 : o.car.lat);
        j.addProperty("carLongitude", o.car == null ? 0 : o.car.lon);
        UdpChannel.push(o.sim, body(new T82OrderProcess(), TaxiEnums.mapOrderState.get(state)));
        UdpChannel.push(o.sim, body(new T83NoticeOrderStatus(), j.toString()));
        return o;
    }

    /** The meter's fare so far (T88). */
    public static Store.Order meter(int orderId, double fare) throws Exception {
        Store.Order o = Store.orders.get(orderId);
        if (o != null) {
            UdpChannel.push(o.sim, body(new T82OrderProcess(), String.format("计价中 %.1f元", fare)));
            UdpChannel.push(o.sim, body(new T88RealCost(), String.format("%.1f", fare)));
        }
        return o;
    }

    /** Ends the trip at the destination with a fare: the order is done and the pay notice goes out. */
    public static Store.Order finish(int orderId, double fare) throws Exception {
        Store.Order o = Store.orders.get(orderId);
        if (o == null || o.car == null) {
            return null;
        }
        o.fare = fare;
        o.car.lat = o.destLat == 0 ? o.lat : o.destLat;
        o.car.lon = o.destLon == 0 ? o.lon : o.destLon;
        o.car.free = true;
        o.car.ordercount++;
        setState(orderId, OrderState.FINISH);
        UdpChannel.push(o.sim, body(new T87PayNotice(), payNotice(o).toString()));
        return o;
    }

    /** The pay notice of a finished order (TJPayNotice's fields). */
    public static JsonObject payNotice(Store.Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("orderid", o.id);
        j.addProperty("empCode", o.car.empcode);
        j.addProperty("log", o.car.lon);
        j.addProperty("lat", o.car.lat);
        j.addProperty("tradeTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        j.addProperty("totle_fee", o.fare);
        j.addProperty("devId", "DEV" + o.car.plate.hashCode());
        j.addProperty("cph", o.car.plate);
        j.addProperty("minus", "0");
        j.addProperty("pay_fee", o.fare < 0 ? "input" : String.format("%.1f", o.fare));// 车费为负: 乘客自行输入
        j.addProperty("tripTicketNo", "TT" + o.id);
        j.addProperty("note", TaxiPlatform.intConf("disCount") == 0 ? "本单可使用优惠券" : "");// 优惠开关 0 开
        return j;
    }

    /** Fills a server packet body's data field (JSON or text), as the platform writes it. */
    static TICon2ServerProtoItem body(TICon2ServerProtoItem item, String data) throws Exception {
        Field f = item.getClass().getDeclaredField("data");
        f.setAccessible(true);
        f.set(item, data);
        return item;
    }
}
