package com.calsavan.calltaxi.model.http.netclient;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.client.THGetEstimatedCost;
import com.calsavan.calltaxi.model.http.netserver.THNetGetEstimatedCostRes;

/**
 * 获取预估费用/网约车
 */
@THttpAnno(reqType = "getEstimatedCost", resClass = THNetGetEstimatedCostRes.class)
public class THNetGetEstimatedCost extends THGetEstimatedCost {
}
