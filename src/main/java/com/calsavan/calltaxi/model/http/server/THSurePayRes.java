package com.calsavan.calltaxi.model.http.server;

/**
 * 由用户确认的支付 回复
 */
public class THSurePayRes extends TAHttpJsonRes {
}
