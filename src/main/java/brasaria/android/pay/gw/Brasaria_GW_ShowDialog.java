/*
 * Shows a full-screen dialog with a WebView that loads a payment page and watches each finished
 * URL to decide what to do next. A URL carrying a "#&data=" fragment starts a charge: the dialog's
 * handler runs Pay, which decrypts the fragment, reads a driver id and calls a matching
 * charge-type class by reflection. A URL with "event=close", the back key or a load error closes
 * the dialog and reports a result through the shared charging-result callback. The last finished
 * URL is kept in mUrl, because Pay and the back-key path both read it.
 */
package brasaria.android.pay.gw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talsavia.ptsdk.i.PTLoader;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Created through showDialog(url), which builds the WebView before show(); onStop destroys that
 * WebView, so a later showDialog builds a new one.
 */
@SuppressLint("NewApi")
public class Brasaria_GW_ShowDialog extends Dialog {

	private static final String Tag = "gw_dialog";

	private Context mContext = null;

	private WebView mWebView = null;

	private String mUrl = "";

	public static final String DRIVERID_SMS = "2104310001110000";
	public static final String DRIVERID_ALIPAY_SDK = "2103910000140134";
	public static final String DRIVERID_WXPAY = "2105440000140000";

	/**
	 * Static, so it is shared by every instance; it is set only in Pay and cleared only in the
	 * constructor.
	 */
	private static boolean IsCharging = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so WebView
	 * callbacks hand work to that thread through message codes 1001 (run Pay) and 1002 (close,
	 * show msg.obj as a toast and report failure 300).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1001:
				Pay();
				break;
			case 1002:

				closeDialog();
				Brasaria_Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT);

				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(300,
						Brasaria_Entry_Model.getInstance().mChargeInfo
								.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo
								.getPropId());

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logs.i(Tag, "Brasaria_GW_ShowDialog is oncreate!!!");
	}

	protected Brasaria_GW_ShowDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);

		mContext = context;
		mUrl = "";
		// Clears the re-entry guard so a newly built dialog can charge once again.
		IsCharging = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is first sent to the host activity and then handled here as well.
		getCurActivity().dispatchKeyEvent(event);
		Logs.i(Tag, "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());

		// Back acts only on key-up, so each press closes the dialog and reports once; menu and
		// search are consumed on both down and up so they never reach the dialog.
		if (event.getAction() == KeyEvent.ACTION_UP) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				closeDialog();
				// Reports using the last finished URL; before any page has finished, mUrl is "",
				// which falls to the default branch of SendResult.
				SendResult(mUrl);
				return true;
			} 
			else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	public void showDialog(String url) {
		// Keeps the keyboard hidden when the dialog opens and resizes the window when it does
		// appear, so page input fields stay visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InitWebView(url);
		setCanceledOnTouchOutside(false);
		show();

		Logs.i(Tag, "Brasaria_GW_ShowDialog is show!!!");
	}

	 @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void InitWebView(String url) {

		LinearLayout mLayout = new LinearLayout(mContext);
		mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// A new WebView is built on each call, and the layout replaces any earlier content view.
		mWebView = new WebView(mContext);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus();
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLayout.addView(mWebView);
		setContentView(mLayout);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// With no cache, each load fetches the page from the network again.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setSavePassword(false);

		WebViewClient mWebViewClient = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i(Tag, "errorCode == " + errorCode + ", description == "
						+ description + ", failingUrl == " + failingUrl);

				// The loading indicator shown in onPageStarted must be stopped here, because
				// onPageFinished is not relied on for failed loads.
				Brasaria_Loading.stop_Loading();

				Message msg = new Message();
				msg.what = 1002;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onReceivedSslError(WebView view,
	  SslErrorHandler handler,SslError error) {
	  Logs.i(Tag, "onReceivedSslError");
	  // Cancelling makes any page with a certificate error stop loading.
	  handler.cancel();
	 }


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i(Tag, "shouldOverrideUrlLoading url == " + url);
				// Every link opens inside this same WebView; returning true tells the WebView the
				// load was handled. Only the first load in InitWebView sends the extra headers.
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i(Tag, "onPageStarted url == " + url);

				Brasaria_Loading.show_Loading(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_tip_loading", "string")), false);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Logs.i(Tag, "onPageFinished url == " + url);

				// Saved before the checks below, because Pay reads the data fragment from mUrl
				// rather than from its own argument.
				mUrl = url;
				Brasaria_Loading.stop_Loading();

				// A charge starts only once its page has fully loaded; the "paying" indicator
				// stays up until Pay or the charge class closes the dialog.
				if (url.contains("#&data=")) {
					Brasaria_Loading.show_Loading(
							mContext,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_tip_paying", "string")), false);

					Message msg = new Message();
					msg.what = 1001;
					mHandler.sendMessage(msg);
				} else if (url.contains("event=close")) {
					// The dialog closes first, and then the URL's page marker decides which
					// callback runs.
					closeDialog();
					SendResult(url);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {

				Logs.i(Tag, "onLoadResource url == " + url);

				super.onLoadResource(view, url);
			}
		};

		mWebView.setWebViewClient(mWebViewClient);

		WebChromeClient mWebChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Logs.i(Tag, "onJsAlert url == " + url);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				Logs.i(Tag, "onJsConfirm url == " + url);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				Logs.i(Tag, "onJsPrompt url == " + url);
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		};

		mWebView.setWebChromeClient(mWebChromeClient);
		    
		Logs.i(Tag, "gw webview url == " + url);

		// The first load carries the headers from the shared statics.
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		// Like key events, generic motion events are also sent to the host activity.
		getCurActivity().dispatchGenericMotionEvent(ev);
		return super.dispatchGenericMotionEvent(ev);
	}

	// Current host activity, read reflectively from the PTSDK's global data
	public static Activity getCurActivity() {
		Field field = PTLoader
				.getField("com.talsavia.ptsdk.core.common.GlobalData",
						"mCurActivity");
		return (Activity) PTLoader.callField(null, field);
	}

	/**
	 * Stops any loading indicator before dismissing so it does not stay on screen over the host
	 * activity.
	 */
	public void closeDialog() {
		Brasaria_Loading.stop_Loading();
		dismiss();
	}

	@Override
	protected void onStop() {

		// The WebView is destroyed after the superclass stop and then set to null; a later
		// showDialog creates a new one.
		System.gc();

		super.onStop();

		mWebView.destroy();
		mWebView = null;

		Logs.i(Tag, "Brasaria_GW_ShowDialog is onStop!!!");
	}

	@SuppressWarnings("unchecked")
	private void Pay() {

		// Stops a second Pay from running while the first charge is under way, for example when a
		// page with "#&data=" finishes twice.
		if(IsCharging)
		{
			Logs.i(Tag, "Charging.......return.......");
			return;
		}
		
		Logs.i(Tag, "Charging.......");
		
		IsCharging = true;
		
		Class clazz = null;
		boolean iserror = false;
		int errorcode = 0;
		String errormsg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargfail");

		// Takes everything after the marker and trims it, so "...#&data= XYZ " gives "XYZ" for
		// decryption.
		String data = mUrl
				.substring(mUrl.indexOf("#&data=") + "#&data=".length()).trim();
		String decrypted = Brasaria_Entry
				.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
				.DecryptByDESFromKey(data);

		Logs.i(Tag, "Brasaria_GW_ShowDialog, data_ = " + decrypted);

		try {
			JSONObject jsonObject = new JSONObject(decrypted);
			JSONObject datajson = jsonObject.getJSONObject("data");

			String driverId = jsonObject.getString("driverid");

			// Sets error code 106 with the parse-error message.
			if (datajson == null || driverId == null) {
				iserror = true;
				errorcode = 106;
				errormsg = Brasaria_GetResId.GetString(mContext,
						"brasaria_tip_prasecharginfoerror");
			} else {

				// Pick the charge type implementation by driver id
				String className = "";
				// Ids are checked with contains, in this order, so a driver id holding more than
				// one known id picks the first match. If nothing matches, className stays "" and
				// Class.forName throws ClassNotFoundException, which reports code 107.
				if (driverId.contains(DRIVERID_ALIPAY_SDK)) {
					className = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_AlipaySDK";
				} else if (driverId.contains(DRIVERID_SMS)) {
					className = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_Sms";
				} else if (driverId.contains(DRIVERID_WXPAY)) {
					className = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay";
				}

				clazz = Class.forName(className);
				// The charge class needs a no-argument constructor and a Pay(JSONObject,
				// Brasaria_GW_ShowDialog) method; it gets the inner "data" object and this dialog.
				Method method = clazz.getDeclaredMethod("Pay",
						new Class[] { JSONObject.class,Brasaria_GW_ShowDialog.class });
				Object payer = clazz.newInstance();

				method.invoke(payer, new Object[] { datajson,this });
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = 106;
			errormsg = Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_prasecharginfoerror");

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = 107;
			errormsg = Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_gw_chargtype_disable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = 107;
			errormsg = Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_gw_chargtype_disable");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			// The reflection failures (bad argument, access, exception thrown inside the charge
			// class, or instantiation) report -4 with the generic charge-fail message set at the
			// start.
			errorcode = -4;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = -4;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = -4;
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = -4;
		}

		// Any failure closes the dialog, shows the chosen message and reports the code; on success
		// the dialog stays open for the charge class to handle.
		if (iserror) {
			closeDialog();
			Brasaria_Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT);
			Brasaria_Statics.PaymentFail(errorcode);
		}
	}

	/**
	 * Each page marker is matched to a result code: "page=index" gives fail 103, "page=success"
	 * gives success 101, "page=ordersuccess" gives order success 104, and "page=fail" gives fail
	 * 102. Any other URL, including "", also reports order success 104.
	 */
	private void SendResult(String url) {

		// "page=ordersuccess" does not contain "page=success", so the order of these checks does
		// not change the result for the known markers.
		if (url.contains("page=index")) {
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

		} else if (url.contains("page=success")) {
			Brasaria_Statics.mChargingResult
					.Brasaria_PaymentSuccess(101,
							Brasaria_Entry_Model.getInstance().mChargeInfo
									.getOrderId(), Brasaria_Entry_Model
									.getInstance().mChargeInfo.getPropId());

		} else if (url.contains("page=ordersuccess")) {
			Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

		} else if (url.contains("page=fail")) {

			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(102,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

		}else{

			Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

		}
	}
}
