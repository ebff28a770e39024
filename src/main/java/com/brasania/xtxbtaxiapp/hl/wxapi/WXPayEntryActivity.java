/*
 * Receives the WeChat SDK callback for a payment. The SDK object is created with
 * WxConstants.APP_ID, and handleIntent dispatches the launching intent to onReq or onResp. onResp
 * wraps the result code in a TWxPayRes, passes it to TDataRecvManager.noticeView and then closes
 * the activity.
 */
package com.brasania.xtxbtaxiapp.hl.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.model.http.server.TWxPayRes;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回到这里: 交给界面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);
		// handleIntent returns false when it cannot dispatch the intent, and the activity, which
		// sets no content, then closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		TTools.javaDeb("tWX", "onResp errCode = " + resp.errCode);
		TDataRecvManager.getInstance().noticeView(new TWxPayRes(resp.errCode));
		finish();
	}
}
