/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the incoming intent to the SDK,
 * which calls onResp. onResp forwards the error code as text to the Unity object and method held
 * in the two static fields, then closes. MainActivity.WechatpayReq overwrites those fields before
 * each payment.
 */
package com.pririvik.qiyuxing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pririvik.qiyuxing.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.unity3d.player.UnityPlayer;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * These defaults apply only if WechatpayReq has not run in this process.
     */
    public static String CallBackFuncName = "WIPayCallback";
    public static String GameObjectName = "Game0bjectIame";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        api = WXAPIFactory.createWXAPI(this, MainActivity.APPID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent being handled when the existing activity is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);
        }
            // Sent for every response type, not only payments; the log line above is the only
            // pay-specific step. An errCode of 0, for example, reaches Unity as the string "0".
            String result = String.valueOf(resp.errCode);
            UnityPlayer.UnitySendMessage(GameObjectName, CallBackFuncName, result);
		finish();
	}
}
