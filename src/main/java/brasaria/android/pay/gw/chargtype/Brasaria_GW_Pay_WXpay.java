/*
 * Starts a WeChat payment from fields in the server's JSON and sends one PayReq through a freshly
 * registered IWXAPI. The dialog, the app id and the IWXAPI are kept in static fields, and
 * Brasaria_Statics.IsPayWxPay is set while a request is outstanding. If the installed client is
 * too old or sendReq returns false, the flag is cleared, the dialog is closed and PaymentFail(-4)
 * is reported. Otherwise this class reports no result itself.
 */
package brasaria.android.pay.gw.chargtype;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GW_Pay_WXpay {
	/** init引用 **/
	private static IWXAPI api;
	/** 控制dialog显示 **/
	public static Brasaria_GW_ShowDialog mBrasaria_GW_ShowDialog;
	public static String WX_Appid;
	/***
	 * 腾讯微信支付接口
	 */
	public void Pay(JSONObject result, Brasaria_GW_ShowDialog showdialog) {
		mBrasaria_GW_ShowDialog = showdialog;
		// The flag is set before any check. Only the two local failure paths below reset it to
		// false.
		Brasaria_Statics.IsPayWxPay = true;
		String Appid = null;
		String Sign = null;
		String partnerId = null;
		String packageValue = null;
		String nonceStr = null;
		String timeStamp = null;
		String prepayId = null;
		try {
			Appid = result.getString("appid");
			result.getString("appkey");
			Sign = result.getString("sign");
			partnerId = result.getString("partnerid");
			packageValue = result.getString("package");
			nonceStr = result.getString("noncestr");
			timeStamp = result.getString("timestamp");
			prepayId = result.getString("prepayid");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// The app id is stored statically, so other classes can read it after this call returns.
		WX_Appid = Appid;
		api = WXAPIFactory.createWXAPI(Brasaria_Entry_Model.mActivity, Appid);
		api.registerApp(Appid);

		// 支付接口调用
		if (!(api.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
			Logs.i("info", " 设备补不支持微信支付 ");
			Brasaria_Statics.IsPayWxPay = false;
			mBrasaria_GW_ShowDialog.closeDialog();
			Brasaria_Statics.PaymentFail(-4);
		} else {
			PayReq req = new PayReq();
			// 获取到实际参数
			req.appId = Appid;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = String.valueOf(timeStamp);
			req.packageValue = packageValue;
			req.sign = Sign;
			// A true return only means the request was handed to WeChat, not that the payment
			// succeeded.
			if (!api.sendReq(req)) {
				Logs.i("info", " sendReq 失败。。。。。");
				Brasaria_Statics.IsPayWxPay = false;
				mBrasaria_GW_ShowDialog.closeDialog();
				Brasaria_Statics.PaymentFail(-4);
			}
		}

	}

	/**
	 * This uses the static dialog, so Pay must have run first.
	 */
	public void closeDialog() {
		mBrasaria_GW_ShowDialog.closeDialog();
	}

}
