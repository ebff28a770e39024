/*
 * What the taxi platform replacement holds: issued SMS codes, tokens, orders, feedback and its fleet
 * (stubs/data/fleet.csv).
 */
package platform;

import com.calsavan.calltaxi.model.http.TaxiEnums.CarType;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    public static class Car {
        public String plate, name, sex, tel, empcode, company;
        public int veltype;
        public double lat, lon, praiserate;
        public int ordercount, cancelcount;
        public boolean free = true;
    }

    public static class Order {
        public int id, calltype, state = OrderState.WAIT, level;
        public String sim, info = "", dest = "", ordertime, cancelres = "";
        public double lat, lon, destLat, destLon, fare;
        public boolean paid;
        public int jylx;
        public Car car;

        /** The kind of car the order asks for (veltype: 1 taxi, 3 valet, 4 net car). */
        public int veltype() {
            return calltype == 6 || calltype == 7 ? CarType.NET_CAR
                    : calltype == 5 ? CarType.DAIJIA : CarType.TAXI;
        }
    }

    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final Map<String, String> uniqueCodes = new ConcurrentHashMap<>();
    public static final Map<Integer, Order> orders = new ConcurrentHashMap<>();
    /** The feedback texts sent from the feedback page, per number. */
    public static final Map<String, List<String>> feedbacks = new ConcurrentHashMap<>();
    public static final List<Car> fleet = new ArrayList<>();
    private static final AtomicInteger orderSeq = new AtomicInteger(1000);

    static void load() throws Exception {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                Store.class.getResourceAsStream("/fleet.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                String[] f = line.split(",");
                Car c = new Car();
                c.plate = f[0];
                c.name = f[1];
                c.sex = f[2];
                c.tel = f[3];
                c.empcode = f[4];
                c.company = f[5];
                c.veltype = Integer.parseInt(f[6]);
                c.lat = Double.parseDouble(f[7]);
                c.lon = Double.parseDouble(f[8]);
                c.ordercount = Integer.parseInt(f[9]);
                c.cancelcount = Integer.parseInt(f[10]);
                c.praiserate = Double.parseDouble(f[11]);
                fleet.add(c);
            }
        }
    }

    /** Issues a token (and unique code) for a user that proved its number. */
    public static String login(String sim) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, sim);
        uniqueCodes.computeIfAbsent(sim, s -> UUID.randomUUID().toString().substring(0, 8));
        return token;
    }

    public static String simOf(String token) {
        return token == null ? "" : tokens.getOrDefault(token, "");
    }

    public static Order newOrder(String sim, int calltype) {
        Order o = new Order();
        o.id = orderSeq.incrementAndGet();
        o.sim = sim;
        o.calltype = calltype;
        o.ordertime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        orders.put(o.id, o);
        return o;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Free cars of a kind (veltype) within radius metres of a point. */
    public static List<Car> near(double lat, double lon, double radius, int veltype) {
        List<Car> res = new ArrayList<>();
        synchronized (fleet) {
            for (Car c : fleet) {
                if (c.free && c.veltype == veltype && distance(lat, lon, c.lat, c.lon) <= radius) {
                    res.add(c);
                }
            }
        }
        return res;
    }
}
