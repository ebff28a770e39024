/*
 * Keeps a UDP link with the platform on one daemon thread. run opens the socket and then loops: it
 * sends a heartbeat when one is due, waits up to 500 ms for a packet, and parses the packet into
 * TCon2Server. It then clears acknowledged messages from TResendMessage and hands the result to
 * THandlerUdp. send wraps an item with the phone number, app version and a new serial, records it
 * for resending and transmits it via sendBytes. run must have created the socket before anything
 * is sent.
 */
package com.calsavan.calltaxi.logic;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.model.udp.client.T00HeartBeat;
import com.calsavan.calltaxi.model.udp.gen.TCon2Server;
import com.calsavan.calltaxi.model.udp.gen.TICon2ServerProtoItem;
import com.calsavan.calltaxi.model.udp.resendmessage.TResendMessage;
import com.calsavan.calltaxi.model.udp.server.T81GenRes;
import com.calsavan.calltaxi.utils.TGlobalData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * UDP 线程: 发心跳与消息, 收平台的包交给 THandlerUdp
 */
public class TUdpClientThread extends Thread {
	private static TUdpClientThread ins = new TUdpClientThread();
	private static final long HEART_TIME = 10000;// 心跳间隔
	private DatagramSocket socket;
	/**
	 * Starting at minus the interval makes now - lastHeart at least 10 s on the first pass, so the
	 * first heartbeat goes out as soon as its other conditions hold.
	 */
	private long lastHeart = -HEART_TIME;
	/**
	 * This empty starting value differs from any real number, so the first known sim also triggers
	 * an immediate heartbeat.
	 */
	private String lastSim = "";
	private String appVer;

	private TUdpClientThread() {
		super("TUdpClientThread");
		setDaemon(true);
		// 在主线程加载 THandlerUdp, 它的 handlerPay 才绑在主线程上; 收包线程里调用 handlerData,
		// 界面经 noticeView 与 handlerPay 在主线程收到
		THandlerUdp.getInstance();
	}

	public static TUdpClientThread getInstance() {
		return ins;
	}

	@Override
	public void run() {
		try {
			socket = new DatagramSocket();
			// The 500 ms timeout wakes receive regularly, so heartbeats are checked even when no
			// packet arrives.
			socket.setSoTimeout(500);
		} catch (IOException e) {
			TTools.javaErr(e);
			return;
		}
		// Reused for every packet. Datagrams longer than 4096 bytes are cut to the buffer size.
		byte[] buf = new byte[4096];
		while (true) {
			try {
				long now = System.currentTimeMillis();
				// 平台给出 UDP 地址(取基本信息后即查询)且已知手机号时发心跳, 换号后立即发
				if (null != TGlobalData.baseData && null != TGlobalData.udpIp && !TTools.isNull(TGlobalData.sim)
						&& (now - lastHeart >= HEART_TIME || !lastSim.equals(TGlobalData.sim))) {
					// Example: with a heartbeat at t=0 and the sim changed at t=3 s, the next
					// heartbeat goes out on the next pass instead of at t=10 s.
					lastHeart = now;
					lastSim = TGlobalData.sim;
					send(new T00HeartBeat());
				}
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				TCon2Server con2Server = new TCon2Server();
				// Only the received length is copied, because the shared buffer can still hold
				// bytes from a longer earlier packet.
				con2Server.byte2proto(Arrays.copyOf(p.getData(), p.getLength()), 0);
				if (con2Server.getMsgBody() instanceof T81GenRes) {
					// An acknowledgement's response serial stops resending of the matching
					// outgoing message before the packet is dispatched.
					TResendMessage.getInstance().remove(((T81GenRes) con2Server.getMsgBody()).getResUnicode());
				}
				THandlerUdp.getInstance().handlerData(con2Server);
			} catch (SocketTimeoutException e) {
				// 无包
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		}
	}

	/** 包装成 TCon2Server 发给平台, 并等待应答(重发) */
	public void send(TICon2ServerProtoItem item) {
		try {
			TCon2Server con2Server = new TCon2Server();
			con2Server.getSim().setFixedStr(TGlobalData.sim);
			con2Server.getAppver().setFixedStr(getAppVer());
			con2Server.setCmdserial(TCon2Server.genMsgUnicode());
			con2Server.setMsgBody(item);
			byte[] b = con2Server.proto2byte();
			// The message is recorded before sending so that an acknowledgement arriving at once
			// finds the entry.
			TResendMessage.getInstance().add(con2Server.getCmdserial(), b);
			sendBytes(b);
			TTools.javaDeb("send : " + con2Server);
		} catch (Exception e) {
			TTools.javaErr(e);
		}
	}

	/** 发到 udpIp:udpPort, 内外网地址不同时也发到 udpNetIp:udpNetPort */
	public void sendBytes(byte[] b) throws IOException {
		socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(TGlobalData.udpIp), TGlobalData.udpPort));
		// When isSameAboutUDP is false, every packet goes out twice, once to each address.
		if (!TGlobalData.isSameAboutUDP) {
			socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(TGlobalData.udpNetIp),
					TGlobalData.udpNetPort));
		}
	}

	private String getAppVer() {
		// A failed lookup leaves appVer null, so the next send tries again.
		if (null == appVer) {
			try {
				appVer = TGlobalData.context.getPackageManager().getPackageInfo(TGlobalData.context.getPackageName(),
						0).versionName;
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		}
		return appVer;
	}
}
