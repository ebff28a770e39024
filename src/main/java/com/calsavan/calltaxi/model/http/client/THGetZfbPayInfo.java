package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.server.THGetZfbPayInfoRes;

/**
 * 获取支付宝订单信息,参数同微信预支付
 */
@THttpAnno(reqType = "getZfbPayInfo", resClass = THGetZfbPayInfoRes.class)
public class THGetZfbPayInfo extends THGetWxPayInfo {
}
