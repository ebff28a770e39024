package com.calsavan.calltaxi.model.http.server;

/**
 * 乘客取消订单 回复
 */
public class THCancelOrderByOrderIdRes extends TAHttpJsonRes {
}
