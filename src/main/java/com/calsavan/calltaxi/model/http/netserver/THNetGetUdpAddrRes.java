/*
 * Net-car UDP address reply with the same udpip and udpport fields as its parent.
 */
package com.calsavan.calltaxi.model.http.netserver;

import com.calsavan.calltaxi.model.http.server.THGetUdpAddrRes;

public class THNetGetUdpAddrRes extends THGetUdpAddrRes {
}
