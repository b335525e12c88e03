// Stand-in for the WeChat open SDK: the request that asks the WeChat app to pay an order.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("wx_pay_app_id", appId);
		bundle.putString("wx_pay_partner_id", partnerId);
		bundle.putString("wx_pay_prepay_id", prepayId);
		bundle.putString("wx_pay_nonce_str", nonceStr);
		bundle.putString("wx_pay_time_stamp", timeStamp);
		bundle.putString("wx_pay_package", packageValue);
		bundle.putString("wx_pay_sign", sign);
	}
}
