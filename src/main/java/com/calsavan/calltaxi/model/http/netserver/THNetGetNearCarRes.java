/*
 * Net-car near-car reply that inherits the position rows and res and msg unchanged.
 */
package com.calsavan.calltaxi.model.http.netserver;

import com.calsavan.calltaxi.model.http.server.THGetNearCarRes;

public class THNetGetNearCarRes extends THGetNearCarRes {
}
