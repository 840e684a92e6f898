/*
 * Unity player activity that exposes WeChat calls to game script. registerWX builds and registers
 * the shared IWXAPI client, after which NavigateToMiniProgram opens a mini program and
 * WechatpayReq sends a payment. The payment result comes back through WXPayEntryActivity, which
 * reads the static names set here to pick the Unity object and method.
 */
package com.pririvik.qiyuxing;

import android.os.Bundle;

import com.pririvik.qiyuxing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	public static String APPID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Stays null until registerWX runs, so both request methods need that call first.
	 */
	IWXAPI wxapi = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	public void registerWX() {
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(this, APPID);
		}
		wxapi.registerApp(APPID);
	}
	
	public void NavigateToMiniProgram(String path, String userName) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 版本类型
		wxapi.sendReq(req);
	}
	
	public void WechatpayReq(String appId,String partnerid, String prepayid, String nonceStr, String timeStamp,String sign) {
		// WXPayEntryActivity.onResp reads these two fields to route the payment error code to this
		// Unity object and method.
		WXPayEntryActivity.GameObjectName = "Socket";
	    WXPayEntryActivity.CallBackFuncName = "WePayProgramCallBack";

		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = partnerid;
		request.prepayId= prepayid;
		request.packageValue = "Sign=WXPay";
		request.nonceStr= nonceStr;
		request.timeStamp= timeStamp;
		request.sign= sign;
		wxapi.registerApp(appId);
		wxapi.sendReq(request);
	}
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
