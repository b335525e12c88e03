/*
 * Acts as the game's entry point and holds back any call that needs the init answer until the init
 * request delivers it. Brasaria_Init stores the listener, game type and version, records the MAC
 * address and phone number for the device block of each request, and starts the init. Login,
 * pre-API login and pay each call isInit with their own flag. If the answer is missing they stop
 * there, and the init callback later replays the waiting action by that flag or fails it with
 * INIT_FAIL. Pay keeps its arguments in mPayArgs so that startPay can run either directly or from
 * that replay.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.Brasaria_Authority;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.info.GameInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.gw.Brasaria_GW_Charge;
import brasaria.android.view.Brasaria_Toast;

/** The SDK's entry for the game: init, login, logout, user center, exit, game info, pay. */
public class Brasaria_Entry {
	/** Code of a failed init (no init server answered). */
	public static final int INIT_FAIL = -1;

	/**
	 * Created on first use by getInstance and then reused; the current activity is kept in
	 * Brasaria_Entry_Model, not here.
	 */
	private static Brasaria_Entry mInstance;

	public Brasaria_JNI brasaria_jni = new Brasaria_JNI();

	/**
	 * The callback runs when the init request ends. Its flag names the action that was waiting, so
	 * success replays that action and failure fails it.
	 */
	private Brasaria_Init_Net mInitNet = new Brasaria_Init_Net(
			new Brasaria_Init_Net.Init_Net_callback() {
				@Override
				public void InitSuccess(int flag) {
					// The game is told that init succeeded before the waiting action is replayed.
					Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
					if (flag == Brasaria_Init_Net.INIT_NET_LOGIN)
						Brasaria_Login();
					else if (flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)
						Brasaria_Login_SupportPreApi(mLoginName, mLoginPwd);
					else if (flag == Brasaria_Init_Net.INIT_NET_PAY)
						startPay();
				}

				@Override
				public void InitFail(int flag) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_tip_initneterror"), Toast.LENGTH_SHORT);
					Brasaria_Statics.mCallBackListener.Brasaria_InitFail(INIT_FAIL);
					// Either login flag also fails the login, and a waiting pay fails the payment,
					// both with INIT_FAIL (-1).
					if (flag == Brasaria_Init_Net.INIT_NET_LOGIN
							|| flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)
						Brasaria_Statics.LoginFail(INIT_FAIL);
					else if (flag == Brasaria_Init_Net.INIT_NET_PAY)
						Brasaria_Statics.PaymentFail(INIT_FAIL);
				}
			});

	/**
	 * Arguments kept for a replay after init: the pre-API login's name and password, and the eight
	 * pay arguments in Brasaria_Pay's parameter order.
	 */
	private String mLoginName, mLoginPwd;
	private String[] mPayArgs;

	/**
	 * Each call with a non-null activity replaces the shared activity. Local settings load only on
	 * the first such call, because loadLocalInitData does nothing once they are set.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		if (mInstance == null)
			mInstance = new Brasaria_Entry();
		if (activity != null) {
			Brasaria_Entry_Model.mActivity = activity;
			Brasaria_Entry_Model.getInstance().loadLocalInitData(activity);
		}
		return mInstance;
	}

	/** True when the init answer is there; else runs the init, which then goes on by flag. */
	private boolean isInit(int flag) {
		if (Brasaria_Entry_Model.getInstance().netInitData != null)
			return true;
		// While an init request is already running no second request starts; setflag passes the
		// new waiting action to the running request.
		if (mInitNet.isStarted())
			mInitNet.setflag(flag);
		else
			mInitNet.start(flag);
		return false;
	}

	/** reserved: not used by this SDK version. */
	public void Brasaria_Init(String gameType, String version, String reserved,
			Brasaria_CallBackListener listener) {
		// Needs getInstance(activity) to have been called first, because the activity is read from
		// the model.
		Activity a = Brasaria_Entry_Model.mActivity;
		Brasaria_Statics.mCallBackListener = listener;
		GameInfo.GameType = gameType;
		Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo(version);
		// A failure reading the MAC address or phone number, such as a missing permission, is only
		// logged. Those fields are then sent as empty strings.
		try {
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", ((WifiManager) a
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_number", ((TelephonyManager) a
					.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starts a new init request directly, without the running check that isInit makes.
		mInitNet.start(Brasaria_Init_Net.INIT_NET_INIT);
		Brasaria_LogoScreen_Activity.closeLogoActivity();
	}

	/** The saved user logs in again, or the login dialog of the init answer's style opens. */
	public void Brasaria_Login() {
		// Does nothing while a login dialog is showing, so repeated calls do not stack dialogs.
		// Before init, it only queues the login.
		if (isInit(Brasaria_Init_Net.INIT_NET_LOGIN) && !Brasaria_Statics.IsExecute)
			Brasaria_Authority.Login(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_Login_SupportPreApi(String name, String pwd) {
		// Stored first so that the init callback can replay this login with the same name and
		// password.
		mLoginName = name;
		mLoginPwd = pwd;
		if (isInit(Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO))
			Brasaria_Account_Interface.Brasaria_login(name, pwd);
	}

	public void Brasaria_Logout() {
		Brasaria_Authority.logout();
	}

	/** showDialog: ask the player first. */
	public void Brasaria_ExitGame(boolean showDialog) {
		if (!showDialog) {
			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
			return;
		}
		// The exit dialog's style, layout and buttons are found by name. Cancel only dismisses the
		// dialog, so the game is not told anything.
		Context c = Brasaria_Entry_Model.mActivity;
		final Dialog d = new Dialog(c, Brasaria_GetResId.GetId(c,
				"brasaria_dialog_style_notitle", "style"));
		d.setContentView(Brasaria_GetResId.GetId(c, "brasaria_exit", "layout"));
		d.findViewById(Brasaria_GetResId.GetId(c, "brasaria_exit_confirm_btn", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}
				});
		d.findViewById(Brasaria_GetResId.GetId(c, "brasaria_exit_cancel_btn", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
		d.show();
	}

	/** Keeps the server and role, which billing requests carry. */
	public void Brasaria_SetGameInfo(int type, String serverName, String serverId,
			String roleName, String roleId, String roleLevel, String roleVipLevel) {
		// Stores the server id, role name and role id on the model's GameInfo.
		Brasaria_Entry_Model.getInstance().mGameInfo.setRole(serverId, roleName, roleId);
	}

	public void Brasaria_GoCenter() {
		// Unlike login and pay, the user center does not start an init; it only shows a warning
		// until the init answer exists.
		if (Brasaria_Entry_Model.getInstance().netInitData == null)
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
					.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_net_usercenterurl_error"), Toast.LENGTH_SHORT);
		else
			Brasaria_Authority.UserCenter(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_Pay(String propId, String chargeCash, String currencyType,
			String propName, String virtualCoin, String virtualCoinUnit, String gameUrl,
			String extendParams, Brasaria_PaymentCallBack callBack) {
		// Each pay replaces the callback and clears the last order, so a failure before a new
		// order is made reports null order and prop ids.
		Brasaria_Statics.mChargingResult = callBack;
		Brasaria_Entry_Model.getInstance().mChargeInfo = null;
		// The order of entries matters because startPay reads them by index: a[0] is propId, a[6]
		// is gameUrl and a[7] is extendParams.
		mPayArgs = new String[] { propId, chargeCash, currencyType, propName, virtualCoin,
				virtualCoinUnit, gameUrl, extendParams };
		if (isInit(Brasaria_Init_Net.INIT_NET_PAY))
			startPay();
	}

	/** Asks the billing server for the order of the kept pay arguments. */
	private void startPay() {
		// Copied into a final local so the listener keeps this pay's arguments even if a later
		// Brasaria_Pay replaces mPayArgs.
		final String[] a = mPayArgs;
		// Passes the arguments in a different order from Brasaria_Pay: propId, propName, the fixed
		// "1", chargeCash, currencyType, extendParams, gameUrl, virtualCoinUnit, virtualCoin.
		new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity)
				.start_getChargeInfo_new(a[0], a[3], "1", a[1], a[2], a[7], a[6], a[5], a[4],
						new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
							@Override
							public void start() {
							}

							@Override
							public void GetChargeInfo_Res(int ret, int reset, JSONObject json) {
								if (ret != Brasaria_Charge_GetChargeInfo.GetChargeInfo_Success) {
									if (reset != -2) // the empty billing URL is shown already
										Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
												.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_ordererror"), Toast.LENGTH_SHORT);
									Brasaria_Statics.PaymentFail(ret);
									return;
								}
								// Stored before the order report, because PaymentOrderSuccess
								// reads mChargeInfo back. A missing propId in the answer falls
								// back to the requested one.
								Brasaria_Entry_Model.getInstance().mChargeInfo =
										new Brasaria_Entry_Model.ChargeInfo(
												json.optString("orderId"),
												json.optString("propId", a[0]),
												json.optString("payUrl"));
								Brasaria_Statics.PaymentOrderSuccess();
								Brasaria_GW_Charge.showDialog(Brasaria_Entry_Model.mActivity, json.optString("payUrl"));
							}
						});
	}
}
