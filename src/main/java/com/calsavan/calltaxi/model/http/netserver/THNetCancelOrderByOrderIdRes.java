package com.calsavan.calltaxi.model.http.netserver;

import com.calsavan.calltaxi.model.http.server.THCancelOrderByOrderIdRes;

/**
 * 乘客取消订单/网约车 回复
 */
public class THNetCancelOrderByOrderIdRes extends THCancelOrderByOrderIdRes {
}
