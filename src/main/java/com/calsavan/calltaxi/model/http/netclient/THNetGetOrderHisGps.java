package com.calsavan.calltaxi.model.http.netclient;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.client.THGetOrderHisGps;
import com.calsavan.calltaxi.model.http.netserver.THNetGetOrderHisGpsRes;

/**
 * 历史轨迹/网约车
 */
@THttpAnno(reqType = "getOrderHisGps", resClass = THNetGetOrderHisGpsRes.class)
public class THNetGetOrderHisGps extends THGetOrderHisGps {
}
