/*
 * Taxi platform replacement: the routes the app's start uses (UDP address, cars near a point).
 */
package platform;

import com.calsavan.calltaxi.model.http.TaxiEnums.CarType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class StartRoutes {
    static void register() {
        for (String site : new String[] {"taxi/", "net/"}) {
            TaxiPlatform.route(site + "getUdpAddr", q -> {
                JsonObject o = TaxiPlatform.ok("");
                o.addProperty("udpip", TaxiPlatform.HOST);
                o.addProperty("udpport", TaxiPlatform.intConf("udpPort"));
                return o;
            });
        }
        TaxiPlatform.route("taxi/getNearCar", q -> nearCars(q, CarType.TAXI));
        TaxiPlatform.route("net/getNearCar", q -> nearCars(q, CarType.NET_CAR));
    }

    private static JsonObject nearCars(TaxiPlatform.Req q, int veltype) {
        JsonArray rows = new JsonArray();
        for (Store.Car c : Store.near(q.num("mLatitude"), q.num("mLongitude"), q.num("findRadius"), veltype)) {
            JsonObject r = new JsonObject();
            r.addProperty("latitude", c.lat);
            r.addProperty("longitude", c.lon);
            rows.add(r);
        }
        JsonObject o = TaxiPlatform.ok("");
        o.add("rows", rows);
        return o;
    }
}
