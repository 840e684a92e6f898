/*
 * Short-lived activity that the WeChat SDK opens with callback intents. It registers its own app
 * id, hands the intent to handleIntent, and finishes either when the SDK does not handle the
 * intent or once onResp arrives.
 */
package com.pririvik.qiyuxing.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	IWXAPI wxapi = null;
	public String APPID = "YOUR_WECHAT_ENTRY_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(this, APPID);
		}
		wxapi.registerApp(APPID);
		try {
			// handleIntent returns false for an intent it cannot process, so onResp would never
			// come to close the screen.
			if (!wxapi.handleIntent(getIntent(), this)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
	}
}
