package com.calsavan.calltaxi.model.http.client;

import com.calsavan.calltaxi.model.http.THttpAnno;
import com.calsavan.calltaxi.model.http.TIHttpModel;
import com.calsavan.calltaxi.model.http.server.THGetUpdRes;

/**
 * 获取更新
 */
@THttpAnno(reqType = "getUpd", resClass = THGetUpdRes.class)
public class THGetUpd implements TIHttpModel {
}
