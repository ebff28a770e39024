/*
 * Callback that TDataRecvManager calls on the main thread with every reply object.
 */
package com.calsavan.calltaxi.logic;

/**
 * 接收协议数据的界面
 */
public interface TIRecvData {
	public void recvData(Object obj);
}
