/*
 * Taxi platform replacement: routes of the current order page (running order, boarding, carpool,
 * the passenger's cancel).
 */
package platform;

import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;
import com.google.gson.JsonObject;

public class CurrOrderRoutes {
    static void register() {
        TaxiPlatform.route("taxi/getCurrOrder", q -> {
            Store.Order cur = null;
            for (Store.Order o : Store.orders.values()) {
                if (o.sim.equals(q.sim()) && isRunning(o.state) && (cur == null || o.id > cur.id)) {
                    cur = o;
                }
            }
            if (cur == null) {
                return TaxiPlatform.fail("没有正在执行的订单");
            }
            JsonObject r = TaxiPlatform.ok("");
            r.addProperty("orderid", cur.id);
            r.addProperty("calltype", cur.calltype);
            return r;
        });
        TaxiPlatform.route("taxi/passUp", q -> {
            Store.Order o = q.myOrder();
            if (o == null) {
                return TaxiPlatform.fail("无此订单");
            }
            if (o.state != OrderState.DRIVER_ARRIVE) {
                return TaxiPlatform.fail("司机尚未到达，不能上车");
            }
            Drivers.setState(o.id, OrderState.RUNNING);
            return TaxiPlatform.ok("已上车");
        });
        TaxiPlatform.route("taxi/setCarPoolDirection", q -> {
            Store.Order o = q.myOrder();
            if (o == null || o.car == null || (o.calltype != 0 && o.calltype != 1) || !isRunning(o.state)) {
                return TaxiPlatform.fail("该订单不能拼车");
            }
            return TaxiPlatform.ok("已将拼车路线发给司机" + o.car.name + ":" + q.str("dir"));
        });
        for (String site : new String[] {"taxi/", "net/"}) {
            TaxiPlatform.route(site + "cancelOrderByOrderId", q -> {
                Store.Order o = q.myOrder();
                if (o == null) {
                    return TaxiPlatform.fail("无此订单");
                }
                if (o.state == OrderState.RUNNING) {
                    return TaxiPlatform.fail("行程中的订单不能取消");
                }
                if (!isRunning(o.state)) {
                    return TaxiPlatform.fail("订单已结束，不能取消");
                }
                // 乘客自己取消: 由本回复告知,不再推送状态
                o.cancelres = q.str("cancelres");
                o.state = OrderState.PASS_CANCEL;
                if (o.car != null) {
                    o.car.free = true;
                }
                return TaxiPlatform.ok("订单已取消");
            });
        }
    }

    private static boolean isRunning(int state) {
        return state == OrderState.WAIT || state == OrderState.DISPATCH || state == OrderState.GRABBED
                || state == OrderState.RUNNING || state == OrderState.DRIVER_ARRIVE;
    }
}
