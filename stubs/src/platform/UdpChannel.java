/*
 * Stand-in for the taxi platform's UDP server: on 127.0.0.1 (settings' udpPort), it speaks the app's
 * packet format (TCon2Server, field order from src/main/assets/TCon2Server). A T00HeartBeat teaches it
 * the app's address for the packet's sim; every packet from the app is answered with T81GenRes; pushes
 * (T82/T83/T87/T88) go to the sim's address (held until its first heartbeat) and await a T03GenRes ack.
 */
package platform;

import com.calsavan.baselibs.proto.absclass.TAProtoUtils;
import com.calsavan.baselibs.proto.interfaces.TIProtocolEnum;
import com.calsavan.calltaxi.model.udp.client.T00HeartBeat;
import com.calsavan.calltaxi.model.udp.client.T03GenRes;
import com.calsavan.calltaxi.model.udp.dataType.TCon2ServerProtoEnum;
import com.calsavan.calltaxi.model.udp.gen.TCon2Server;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;
import com.calsavan.calltaxi.model.udp.server.T81GenRes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UdpChannel {
    private static DatagramSocket socket;
    private static final AtomicInteger serial = new AtomicInteger();
    /** The app's address per sim, from its heartbeats. */
    private static final Map<String, SocketAddress> apps = new ConcurrentHashMap<>();
    /** Pushes to a sim whose address is not known yet. */
    private static final Map<String, List<TCon2Server>> held = new ConcurrentHashMap<>();
    /** Pushes sent and awaiting the app's ack: cmdserial -> cmdflag. */
    private static final Map<Integer, Byte> unacked = new ConcurrentHashMap<>();
    private static final Set<Integer> acks = ConcurrentHashMap.newKeySet();

    static synchronized void start(String host, int port) throws Exception {
        if (socket != null) {
            return;
        }
        TCon2Server.protoUtils.init(new TAProtoUtils.IInitProtoInfo() {
            public Object setInitObj() {
                return null;
            }

            public Class<? extends TIProtocolEnum> getProtoEnumType() {
                return TCon2ServerProtoEnum.class;
            }

            public InputStream getOrderFileStream() {
                try {
                    return new FileInputStream("src/main/assets/TCon2Server");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        Thread t = new Thread(UdpChannel::receive, "platform-udp");
        t.setDaemon(true);
        t.start();
    }

    /** Whether the app acked the push with this cmdserial with its cmdflag. */
    public static boolean acked(int cmdserial) {
        return acks.contains(cmdserial);
    }

    /** Sends a body to the sim's app (after its next heartbeat when its address is unknown). */
    public static synchronized void push(String sim, TICon2ServerProtoItem body) throws Exception {
        TCon2Server c = packet(sim, body);
        SocketAddress to = apps.get(sim);
        if (to == null) {
            held.computeIfAbsent(sim, s -> new ArrayList<>()).add(c);
        } else {
            send(c, to);
        }
    }

    private static TCon2Server packet(String sim, TICon2ServerProtoItem body) {
        TCon2Server c = new TCon2Server();
        c.getSim().setFixedStr(sim);
        c.setCmdserial(serial.incrementAndGet());
        c.setMsgBody(body);
        return c;
    }

    private static void send(TCon2Server c, SocketAddress to) throws Exception {
        byte[] b = c.proto2byte();
        if (!(c.getMsgBody() instanceof T81GenRes)) {
            unacked.put(c.getCmdserial(), c.getCmdflag());
        }
        socket.send(new DatagramPacket(b, b.length, to));
    }

    private static void receive() {
        byte[] buf = new byte[4096];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                TCon2Server c = new TCon2Server();
                c.byte2proto(Arrays.copyOf(p.getData(), p.getLength()), 0);
                String sim = c.getSim().getFixedStr();
                if (c.getMsgBody() instanceof T03GenRes) {
                    T03GenRes ack = (T03GenRes) c.getMsgBody();
                    Byte flag = unacked.get(ack.getResUnicode());
                    if (flag != null && flag == ack.getResId()) {
                        unacked.remove(ack.getResUnicode());
                        acks.add(ack.getResUnicode());
                    } else {
                        System.out.println("platform udp: mismatched ack " + c);
                    }
                }
                T81GenRes res = new T81GenRes();
                set(res, "resId", c.getCmdflag());
                set(res, "resUnicode", c.getCmdserial());
                send(packet(sim, res), p.getSocketAddress());
                if (c.getMsgBody() instanceof T00HeartBeat) {
                    synchronized (UdpChannel.class) {
                        apps.put(sim, p.getSocketAddress());
                        for (TCon2Server h : held.getOrDefault(sim, new ArrayList<>())) {
                            send(h, p.getSocketAddress());
                        }
                        held.remove(sim);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void set(Object o, String name, Object v) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }
}
