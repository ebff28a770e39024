package com.calsavan.calltaxi.model.http.netclient;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.client.THGetNearCar;
import com.calsavan.calltaxi.model.http.netserver.THNetGetNearCarRes;

/**
 * 获取附近空车/网约车
 */
@THttpAnno(reqType = "getNearCar", resClass = THNetGetNearCarRes.class)
public class THNetGetNearCar extends THGetNearCar {
}
