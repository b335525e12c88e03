/*
 * Runs an Alipay payment on a background thread, checks the returned text, and reports the outcome
 * through message codes handled by mHandler. Pay stores the dialog, reads the "alipayData" string,
 * and starts a thread that calls PayTask.pay and parses its result. The thread posts 1000, 1001 or
 * 1002 to mHandler. The handler runs on the thread that built this object, where it stops the
 * loading view, closes the dialog and calls the matching Brasaria_Statics callback.
 * mBrasaria_GW_ShowDialog is the shared state, written by Pay before any message is sent and read
 * by the handler.
 */
package brasaria.android.pay.gw.chargtype;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GW_Pay_AlipaySDK {

	private static final String Tag = "gw_dialog";

	private Brasaria_GW_ShowDialog mBrasaria_GW_ShowDialog;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			Brasaria_Loading.stop_Loading();
			mBrasaria_GW_ShowDialog.closeDialog();
			switch (msg.what) {
			case 1000: // 支付成功
				Brasaria_Statics.PaymentSuccess();
				break;
			case 1001: // 等待确定
				Brasaria_Statics.PaymentOrderSuccess();
				break;
			default: // 支付失败
				Brasaria_Statics.PaymentFail(102);
				break;
			}
		}
	};

	public void Pay(JSONObject result,Brasaria_GW_ShowDialog showdialog) {
		mBrasaria_GW_ShowDialog = showdialog;
		try {
			Logs.i(Tag, "Brasaria_GW_Pay_AlipaySDK, start pay");
			// getString throws if the key is missing, so control goes to the catch below, which
			// posts 1002 without starting the thread.
			final String payData = result.getString("alipayData");
			new Thread() {
				public void run() {
					PayTask alipay = new PayTask(Brasaria_Entry_Model.mActivity);
					// PayTask.pay blocks until the payment flow returns, which is why it runs on a
					// new thread.
					String str = alipay.pay(payData);
					Logs.i(Tag, "alipay result == " + str);
					String resultStatus = Brasaria_Statics.getContent(str, "resultStatus={", "};memo=");
					// The order details are only checked when the status is "9000" and a result
					// section exists. Status "8000" maps to the pending message 1001, and anything
					// else counts as failure.
					if ("9000".equals(resultStatus) && str.contains(";result={")) {
						String resultParams = Brasaria_Statics.getContent(str, ";result={", null);
						// Drops the last character, the closing brace, and turns each & into a
						// line break so Properties.load sees one key=value pair per line. For
						// example, success="true"&out_trade_no="7"} becomes two lines.
						resultParams = resultParams.substring(0, resultParams.length()-1).replaceAll("&", "\r\n");
						Logs.i(Tag, ".........................\r\n" + resultParams + "\r\n.........................\r\n");
						Properties p = new Properties();
						ByteArrayInputStream bi = new ByteArrayInputStream(resultParams.getBytes());
						try {
							// If loading fails, it is only printed. The lookups then return empty
							// strings, so the payment is reported as failed.
							p.load(bi);
						} catch (IOException e) {
							e.printStackTrace();
						}
						String success = getPropertyString(p, "success");
						String order_id = getPropertyString(p, "out_trade_no");
						//成功参数中有双引号，去掉
						success = success.replaceAll("\"", "").trim();
						order_id = order_id.replaceAll("\"", "").trim();
						// Success needs both success equal to "true" and out_trade_no equal to the
						// order id of the current charge.
						if ("true".equals(success) && Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId().equals(order_id)) {
							Message msg = new Message();
							msg.what = 1000;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 1002;
							mHandler.sendMessage(msg);
						}
					} else if ("8000".equals(resultStatus)) {
						Message msg = new Message();
						msg.what = 1001;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1002;
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i(Tag, "Brasaria_GW_Pay_AlipaySDK, e = " + e);
			Message msg = new Message();
			msg.what = 1002;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Properties.load(InputStream) reads bytes as ISO-8859-1, so turning the text back into those
	 * bytes and decoding them as UTF-8 recovers multibyte characters. A missing key yields "".
	 */
	private String getPropertyString(Properties p, String proName) {
		String str = p.getProperty(proName, "");
		try {
			str = new String(str.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
