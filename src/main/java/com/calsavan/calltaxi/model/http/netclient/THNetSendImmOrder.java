package com.calsavan.calltaxi.model.http.netclient;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.client.THSendImmOrder;
import com.calsavan.calltaxi.model.http.netserver.THNetSendImmOrderRes;

/**
 * 立即用车/网约车
 */
@THttpAnno(reqType = "sendImmOrder", resClass = THNetSendImmOrderRes.class)
public class THNetSendImmOrder extends THSendImmOrder {
}
