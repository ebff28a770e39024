package com.calsavan.calltaxi.model.http.server;

/**
 * 获取验证码 回复
 */
public class THGetVerCodeRes extends TAHttpJsonRes {
}
