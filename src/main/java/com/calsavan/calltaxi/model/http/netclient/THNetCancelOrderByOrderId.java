package com.calsavan.calltaxi.model.http.netclient;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.client.THCancelOrderByOrderId;
import com.calsavan.calltaxi.model.http.netserver.THNetCancelOrderByOrderIdRes;

/**
 * 乘客取消订单/网约车
 */
@THttpAnno(reqType = "cancelOrderByOrderId", resClass = THNetCancelOrderByOrderIdRes.class)
public class THNetCancelOrderByOrderId extends THCancelOrderByOrderId {
}
