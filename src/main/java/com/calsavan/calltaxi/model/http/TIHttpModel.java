package com.calsavan.calltaxi.model.http;

/**
 * http 请求与回复模型
 */
public interface TIHttpModel {
}
