package com.calsavan.calltaxi.model.http.server;

/**
 * 设置拼车路线 回复
 */
public class THSetCarPoolDirectionRes extends TAHttpJsonRes {
}
