package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.server.THSendDaijiaOrderRes;

/**
 * 代驾提交
 */
@THttpAnno(reqType = "sendDaijiaOrder", resClass = THSendDaijiaOrderRes.class)
public class THSendDaijiaOrder extends THSendPreOrder {
}
