package com.calsavan.calltaxi.model.http.server;

/**
 * 登陆验证码 回复
 */
public class THCheckVerCodeRes extends TAHttpJsonRes {
}
