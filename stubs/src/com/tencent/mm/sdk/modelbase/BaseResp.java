/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): base of the WeChat app's answer (errCode 0 = done).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
