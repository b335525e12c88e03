/*
 * Exercises the payment flow. Before each test the SDK is initialised, an order is placed, and the
 * order id from the callback and the pay URL from the model are kept. Tests then open the gateway
 * dialog on that URL and drive its WebViewClient by hand, sending start and finish events for
 * chosen URLs. They check which event each URL produces and whether the dialog closes. Pay types
 * are reached either through links read from the stub's pay page or through a DES-encrypted data
 * fragment built with the SDK's secret key. PayTask's paid flag is static and is reset after each
 * test.
 */
package brasaria.android.pay.gw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.talsavia.ptsdk.core.common.GlobalData;
import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.zalrovik.game.tank3D.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_SdkTestBase;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

/** The pay flow: the order, the gateway dialog's results and its pay types. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_GW_PayTest extends Brasaria_SdkTestBase {
	/**
	 * Every pay event has the form "kind:code:order:prop", so order() can take the order id from
	 * the third field.
	 */
	private final Brasaria_PaymentCallBack callBack = new Brasaria_PaymentCallBack() {
		public void Brasaria_OrderSuccess(int c, String order, String prop) { events.add("order:" + c + ":" + order + ":" + prop); }
		public void Brasaria_PaymentSuccess(int c, String order, String prop) { events.add("paid:" + c + ":" + order + ":" + prop); }
		public void Brasaria_PaymentFail(int c, String order, String prop) { events.add("fail:" + c + ":" + order + ":" + prop); }
	};
	private String orderId, payUrl;

	@Before
	public void order() throws Exception {
		GlobalData.mCurActivity = activity;
		init();
		// The first argument, "101", is the value that comes back as the last, prop field of every
		// pay event asserted below.
		entry().Brasaria_Pay("101", "6", "1", "100 diamonds", "100", "diamonds", "http://game/deliver", "gm", callBack);
		// Splitting e.g. "order:104:X:101" gives [order, 104, X, 101], so index 2 is the order id;
		// joining the parts again lets the check below compare the whole event once the id is
		// known.
		String[] ev = next().split(":");
		orderId = ev[2];
		payUrl = Brasaria_Entry_Model.getInstance().mChargeInfo.getPayUrl();
		assertEquals("order:104:" + orderId + ":101", String.join(":", ev));
	}

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	private static WebView webView() {
		// Reaches the WebView as content, then its first child, then that child's first child, so
		// it depends on the gateway dialog's view layout.
		return (WebView) ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** A new gateway dialog on the pay page, the WebView having finished loading url. */
	private Brasaria_GW_ShowDialog finish(String url) {
		// The page events are fired right after the dialog is created; onPageStarted then
		// onPageFinished act out one completed load of url without any network.
		Brasaria_GW_ShowDialog d = Brasaria_GW_Charge.showDialog(activity, payUrl);
		WebView v = webView();
		WebViewClient client = shadowOf(v).getWebViewClient();
		client.onPageStarted(v, url, null);
		client.onPageFinished(v, url);
		return d;
	}

	private String link(String label) throws Exception {
		try (InputStream in = new URL(payUrl).openStream()) {
			// The \A delimiter reads the whole page as one token; the pattern takes the href of
			// the anchor whose text is exactly label.
			Matcher m = Pattern.compile("href=\"([^\"]*)\">" + label + "<")
					.matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			assertTrue(m.find());
			return m.group(1);
		}
	}

	private String payload(String json) {
		// The text after "#&data=" is the JSON DES-encrypted with Brasaria_Statics.SecretKey, the
		// same static key the SDK reads.
		return payUrl + "#&data=" + DK_CreateSecret.EncryptByDESFromStringKey(json, Brasaria_Statics.SecretKey);
	}

	@Test
	public void payShowsTheGatewayOnTheOrdersPayPage() {
		Brasaria_GW_ShowDialog d = (Brasaria_GW_ShowDialog) dialog();
		assertTrue(d.isShowing());
		assertTrue(payUrl.startsWith(server.base() + "/"));
		assertEquals(payUrl, shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void failedOrderShowsTheMessageAndReportsFail() throws Exception {
		// For an order with amount "0" the test expects code 1202 with null order and prop, plus a
		// toast, instead of an order event.
		entry().Brasaria_Pay("101", "0", "1", "free", "", "", "", "", callBack);
		assertEquals("fail:1202:null:null", next());
		assertEquals("The order could not be made.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gatewayPagesReportTheirResultsAndBackCloses() throws Exception {
		// Each pair is a URL suffix and the expected event prefix: page=success pays (101), fail
		// and index fail (102, 103), and ordersuccess or no page at all report the order (104);
		// with event=close the dialog closes each time.
		String[][] cases = { { "&page=success&event=close", "paid:101" }, { "&page=fail&event=close", "fail:102" },
				{ "&page=index&event=close", "fail:103" }, { "&page=ordersuccess&event=close", "order:104" },
				{ "&event=close", "order:104" } };
		for (String[] c : cases) {
			Brasaria_GW_ShowDialog d = finish(payUrl + c[0]);
			assertFalse(c[0], d.isShowing());
			assertEquals(c[1] + ":" + orderId + ":101", next());
		}
		// Without event=close a fail page leaves the dialog open and reports nothing; only Back
		// closes it, and then reports fail 102.
		Brasaria_GW_ShowDialog d = finish(payUrl + "&page=fail");
		assertTrue(d.isShowing());
		assertTrue(events.isEmpty());
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(d.isShowing());
		assertEquals("fail:102:" + orderId + ":101", next());
	}

	@Test
	public void alipayAnswersUnpaidUnlessPaid() throws Exception {
		// With PayTask's paid flag off the Alipay link reports fail 102; with it on it reports
		// paid 101 and closes the dialog.
		finish(link("Alipay"));
		assertEquals("fail:102:" + orderId + ":101", next());
		PayTask.setPaid(true);
		Brasaria_GW_ShowDialog d = finish(link("Alipay"));
		assertEquals("paid:101:" + orderId + ":101", next());
		assertFalse(d.isShowing());
		// The driver id comes from the dialog's own constant, so this payload reaches the Alipay
		// branch without going through a page link.
		finish(payload("{\"driverid\":\"" + Brasaria_GW_ShowDialog.DRIVERID_ALIPAY_SDK + "\",\"data\":{\"alipayData\":\"partner=1\"}}"));
		assertEquals("fail:102:" + orderId + ":101", next()); // paid, but no out_trade_no to match
	}

	@Test
	public void wechatPayNeedsTheWeChatApp() throws Exception {
		// With no WeChat app installed the link fails at once with code -4 and IsPayWxPay stays
		// false.
		finish(link("WeChat"));
		assertEquals("fail:-4:" + orderId + ":101", next());
		assertFalse(Brasaria_Statics.IsPayWxPay);

		// Installs a package named com.tencent.mm whose metadata holds
		// Build.PAY_SUPPORTED_SDK_INT, with an activity that takes com.tencent.mm.sdk.REQUEST, so
		// the pay request has somewhere to go.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		wx.applicationInfo.metaData = new Bundle();
		wx.applicationInfo.metaData.putInt("com.tencent.mm.sdk.level", Build.PAY_SUPPORTED_SDK_INT);
		shadowOf(activity.getPackageManager()).installPackage(wx);
		ComponentName app = new ComponentName(wx.packageName, "com.tencent.mm.App");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, new IntentFilter("com.tencent.mm.sdk.REQUEST"));
		Brasaria_GW_ShowDialog d = finish(link("WeChat"));
		// Runs work posted to the main looper before the started activity is read.
		idle();
		Intent req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The prepay id is expected to be "prepay" followed by the order id.
		assertEquals("prepay" + orderId, req.getStringExtra("wx_pay_prepay_id"));
		assertTrue(Brasaria_Statics.IsPayWxPay);
		// While the gateway waits for WeChat it stays open and no event has been sent yet.
		assertTrue(d.isShowing());
		assertTrue(events.isEmpty());

		// The reply target is read from the request itself and then answered the way the WeChat
		// app would, which brings up WXPayEntryActivity.
		ComponentName replyTo = req.getParcelableExtra("wx_reply_to");
		assertEquals(WXPayEntryActivity.class.getName(), replyTo.getClassName());
		assertTrue(activity.getPackageManager().getActivityInfo(replyTo, 0).exported);
		// ERR_USER_CANCEL should finish the entry activity, report fail -2, clear IsPayWxPay and
		// close the gateway and any dialog shown after it.
		assertTrue(answer(replyTo, BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertEquals("fail:-2:" + orderId + ":101", next());
		assertFalse(Brasaria_Statics.IsPayWxPay);
		assertFalse(d.isShowing());
		assertFalse(dialog().isShowing()); // nor "Paying..."
		// A second WeChat payment answered with ERR_OK reports paid 101.
		finish(link("WeChat"));
		answer(replyTo, BaseResp.ErrCode.ERR_OK);
		assertEquals("paid:101:" + orderId + ":101", next());
	}

	/** WeChat's answer to a pay request, as the WeChat app sends it. */
	private static Activity answer(ComponentName replyTo, int errCode) {
		// An explicit intent to replyTo carrying only the command "resp" and the error code.
		Intent resp = new Intent().setComponent(replyTo).putExtra("wx_command", "resp").putExtra("wx_err_code", errCode);
		return Robolectric.buildActivity(WXPayEntryActivity.class, resp).setup().get();
	}

	@Test
	public void unknownPayTypeAndBadPayloadFail() throws Exception {
		// A driver id the dialog has no handler for: fail 107, the gateway and its wait dialog
		// closed, and a toast.
		Brasaria_GW_ShowDialog d = finish(payload("{\"driverid\":\"2100000000000000\",\"data\":{}}"));
		assertEquals("fail:107:" + orderId + ":101", next());
		assertFalse(d.isShowing());
		assertFalse(dialog().isShowing()); // nor its wait dialog
		assertEquals("This payment type is not available.", ShadowToast.getTextOfLatestToast());
		// A known driver whose payload has no data object, and a fragment that cannot be
		// decrypted, both report fail 106.
		finish(payload("{\"driverid\":\"" + Brasaria_GW_ShowDialog.DRIVERID_ALIPAY_SDK + "\"}"));
		assertEquals("fail:106:" + orderId + ":101", next());
		finish(payUrl + "#&data=unreadable");
		assertEquals("fail:106:" + orderId + ":101", next());
	}
}
