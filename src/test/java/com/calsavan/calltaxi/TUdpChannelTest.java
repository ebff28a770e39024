/*
 * Tests of the app's UDP channel to the platform: heartbeats, server pushes and their acks,
 * resends of unanswered packets and the dropping of unknown commands. start() logs in and waits
 * until the app has fetched both UDP addresses and one heartbeat has been answered. got collects
 * every object the app received, and answers() filters it by command id and serial. beatNow() sets
 * TUdpClientThread's private lastHeart by reflection, so the thread sends a heartbeat without
 * waiting out its interval. reset() puts the global UDP port and same-address flag back after the
 * test that points them at local sockets.
 */
package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsavan.calltaxi.logic.TUdpClientThread;
import com.calsavan.calltaxi.model.http.TaxiEnums.OrderState;
import com.calsavan.calltaxi.model.http.server.THGetUdpAddrRes;
import com.calsavan.calltaxi.model.udp.client.T00HeartBeat;
import com.calsavan.calltaxi.model.udp.client.T03GenRes;
import com.calsavan.calltaxi.model.udp.gen.TCon2Server;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;
import com.calsavan.calltaxi.model.udp.server.T81GenRes;
import com.calsavan.calltaxi.model.udp.server.T83NoticeOrderStatus;
import com.calsavan.calltaxi.utils.TGlobalData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.Drivers;
import platform.Store;
import platform.UdpChannel;

public class TUdpChannelTest extends TAppTestBase {
    private static final String SIM = "13911110004";

    /** Makes the UDP thread send a heartbeat now (as a new process or after 10 s does). */
    private void beatNow() throws Exception {
        // At -10000 the last beat looks at least 10 s old, so the thread's next round sends a
        // heartbeat.
        Field last = TUdpClientThread.class.getDeclaredField("lastHeart");
        last.setAccessible(true);
        last.setLong(TUdpClientThread.getInstance(), -10000);
    }

    /** Starts the app; waits for both UDP addresses from the platform and its answer to a heartbeat. */
    private void start() throws Exception {
        beatNow();
        startLoggedIn(SIM, LAT, LON);
        // A serial of -1 accepts the answer to any heartbeat.
        waitFor(() -> got.stream().filter(o -> o instanceof THGetUdpAddrRes).count() == 2
                && !answers((byte) 0, -1).isEmpty());
    }

    @After
    public void reset() {
        TGlobalData.udpPort = 18081;
        TGlobalData.isSameAboutUDP = true;
    }

    /** Runs the main looper for ms of real time. */
    private void run(long ms) throws Exception {
        // Calling pass(0) every 20 ms lets main-looper work posted by the UDP thread run while
        // real time passes for its socket.
        for (long end = System.nanoTime() + ms * 1000000; System.nanoTime() < end; Thread.sleep(20)) {
            pass(0);
        }
    }

    /**
     * Platform answers for command cmd; a negative serial matches any serial, otherwise only the
     * answer to that cmdserial counts.
     */
    private List<T81GenRes> answers(byte cmd, int serial) {
        List<T81GenRes> l = new ArrayList<>();
        for (Object o : got) {
            if (o instanceof T81GenRes && ((T81GenRes) o).getResId() == cmd
                    && (serial < 0 || ((T81GenRes) o).getResUnicode() == serial)) {
                l.add((T81GenRes) o);
            }
        }
        return l;
    }

    @Test
    public void heartbeatIsAnsweredAndNotResent() throws Exception {
        start();
        T81GenRes res = answers((byte) 0, -1).get(0);
        assertEquals(SIM, res.getParent().getSim().getFixedStr());
        // Three rounds of 3.1 s plus 0.8 s of real time give the resend logic room to fire, yet
        // the heartbeat's serial must still have exactly one answer, so an answered packet is not
        // sent again.
        for (int i = 0; i < 3; i++) {
            pass(3100);
            run(800);
        }
        assertEquals(1, answers((byte) 0, res.getResUnicode()).size());
    }

    @Test
    public void pushReachesViewAndIsAcked() throws Exception {
        start();
        // Setting the state on the platform makes it push a T83 order-status notice over UDP; the
        // wait keeps the one for this order id.
        Store.Order o = Store.newOrder(SIM, 0);
        Drivers.setState(o.id, OrderState.DRIVER_ARRIVE);
        T83NoticeOrderStatus[] t83 = new T83NoticeOrderStatus[1];
        waitFor(() -> got.stream().anyMatch(i -> i instanceof T83NoticeOrderStatus
                && (t83[0] = (T83NoticeOrderStatus) i).getOrderStatus().getOrderid() == o.id));
        assertEquals(OrderState.DRIVER_ARRIVE, t83[0].getOrderStatus().getOrderstate());
        // The platform records acks by the push's cmdserial, so this wait proves that the app
        // answered the push.
        waitFor(() -> UdpChannel.acked(t83[0].getParent().getCmdserial()));
    }

    @Test
    public void udpParseReadsBackWhatItWrote() throws Exception {
        start();
        // Logs are cleared so only testUdpParse's lines are read; the last "Base : " and "bak "
        // lines are kept, cut at 7 and 4 characters, the lengths of those prefixes.
        ShadowLog.clear();
        TestFunc.testUdpParse();
        String base = null, bak = null;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("calltaxi")) {
            base = l.msg.startsWith("Base : ") ? l.msg.substring(7) : base;
            bak = l.msg.startsWith("bak ") ? l.msg.substring(4) : bak;
        }
        assertTrue(base, base.contains("cmdflag=3, cmdserial=") && base.contains("sim=333, appver=111")
                && base.contains("T03GenRes [res=0, resId=1, resUnicode=15]"));
        assertEquals(base, bak);
    }

    /**
     * Blocks for one datagram up to the socket timeout and parses only the received length, since
     * p's 4096-byte buffer is reused between reads.
     */
    private TCon2Server read(DatagramSocket s, DatagramPacket p) throws Exception {
        s.receive(p);
        TCon2Server c = new TCon2Server();
        c.byte2proto(Arrays.copyOf(p.getData(), p.getLength()), 0);
        return c;
    }

    @Test
    public void unansweredPacketIsResentAndUnmappedCommandIgnored() throws Exception {
        start();
        // Two local sockets play the platform: a takes the main port and never answers, and b
        // takes the net port, which is used once isSameAboutUDP is false; the reads below show
        // that the heartbeat reaches both with the same cmdserial.
        try (DatagramSocket a = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
                DatagramSocket b = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            a.setSoTimeout(3000);
            b.setSoTimeout(3000);
            TGlobalData.udpPort = a.getLocalPort();// a platform that never answers
            TGlobalData.isSameAboutUDP = false;
            TGlobalData.udpNetPort = b.getLocalPort();
            beatNow();
            DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
            TCon2Server beat;
            // Other packets may come first, so reading skips them until it finds a heartbeat.
            do {
                beat = read(a, p);
            } while (!(beat.getMsgBody() instanceof T00HeartBeat));
            // The app's own address, taken from its heartbeat, is where the fake pushes are sent.
            SocketAddress app = p.getSocketAddress();
            TCon2Server netBeat;
            do {
                netBeat = read(b, p);
            } while (netBeat.getCmdserial() != beat.getCmdserial());
            // Four rounds of 3.1 s each read until a 1.5 s quiet gap and count copies of the first
            // heartbeat: the original plus 3 resends gives 4, so the fourth round brings no
            // further copy.
            int copies = 1;
            a.setSoTimeout(1500);
            for (int i = 0; i < 4; i++) {
                pass(3100);
                try {
                    while (true) {
                        copies += read(a, p).getCmdserial() == beat.getCmdserial() ? 1 : 0;
                    }
                } catch (SocketTimeoutException e) {
                    // no more packets this round
                }
            }
            assertEquals(4, copies);// sent once + resent 3 times

            // The push is built as the platform sends one: the private data field gets its JSON
            // body by reflection, and the serial is 901.
            T83NoticeOrderStatus t83 = new T83NoticeOrderStatus();
            Field f = T83NoticeOrderStatus.class.getDeclaredField("data");
            f.setAccessible(true);
            f.set(t83, "{\"res\":true,\"orderid\":7,\"orderstate\":5}");
            TCon2Server c = new TCon2Server();
            c.getSim().setFixedStr(SIM);
            c.setCmdserial(901);
            c.setMsgBody(t83);
            byte[] ok = c.proto2byte();
            // The copy gets 0x7f as its first byte, a command the app maps to nothing, and 900 in
            // bytes 1 to 4, where the assertions below expect the cmdserial.
            byte[] unknown = ok.clone();
            unknown[0] = 0x7f;
            ByteBuffer.wrap(unknown).putInt(1, 900);
            // The unknown packet goes first, and the app must still handle the good one after it.
            a.send(new DatagramPacket(unknown, unknown.length, app));
            a.send(new DatagramPacket(ok, ok.length, app));
            a.setSoTimeout(3000);
            T03GenRes ack = null;
            // Resent heartbeats are read past until a T03GenRes ack arrives; the ack must name
            // serial 901 and command 0x83.
            while (ack == null) {
                TCon2Server r = read(a, p);
                ack = r.getMsgBody() instanceof T03GenRes ? (T03GenRes) r.getMsgBody() : null;
            }
            assertEquals(901, ack.getResUnicode());
            assertEquals((byte) 0x83, ack.getResId());
            waitFor(() -> got.stream().anyMatch(i -> i instanceof T83NoticeOrderStatus
                    && ((T83NoticeOrderStatus) i).getParent().getCmdserial() == 901));
            // Nothing received with serial 900 shows that the unknown command was dropped, not
            // passed on.
            assertFalse(got.stream().anyMatch(i -> i instanceof TICon2ServerProtoItem
                    && ((TICon2ServerProtoItem) i).getParent().getCmdserial() == 900));
        }
    }
}
