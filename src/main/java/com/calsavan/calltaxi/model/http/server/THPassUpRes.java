package com.calsavan.calltaxi.model.http.server;

/**
 * 乘客上车 回复
 */
public class THPassUpRes extends TAHttpJsonRes {
}
