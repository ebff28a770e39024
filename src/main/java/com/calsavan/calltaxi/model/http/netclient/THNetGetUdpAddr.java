package com.calsavan.calltaxi.model.http.netclient;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.client.THGetUdpAddr;
import com.calsavan.calltaxi.model.http.netserver.THNetGetUdpAddrRes;

/**
 * 获取udp地址/网约车
 */
@THttpAnno(reqType = "getUdpAddr", resClass = THNetGetUdpAddrRes.class)
public class THNetGetUdpAddr extends THGetUdpAddr {
}
