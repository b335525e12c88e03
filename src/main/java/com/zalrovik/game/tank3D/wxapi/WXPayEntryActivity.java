package com.zalrovik.game.tank3D.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay;
import brasaria.tools.android.logs.Logs;

/** WeChat answers the gateway's pay requests here: closes the gateway, reports the pay, finishes. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Brasaria_GW_Pay_WXpay.WX_Appid);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		Logs.i("info", "WeChat pay errCode = " + resp.errCode);
		Brasaria_Statics.IsPayWxPay = false;
		new Brasaria_GW_Pay_WXpay().closeDialog();
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Brasaria_Statics.PaymentSuccess();
		} else {
			Brasaria_Statics.PaymentFail(resp.errCode);
		}
		finish();
	}
}
