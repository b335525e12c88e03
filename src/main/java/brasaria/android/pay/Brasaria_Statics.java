package brasaria.android.pay;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import brasaria.android.account.Brasaria_Authority;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ImplicitCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;

/** The SDK's shared state, protocol constants and the reports to the game. */
public class Brasaria_Statics {
	public static final String SDKVER = "1.0.0";
	/** DES key of the protocol, and the id (dk) that names it to the server. */
	public static final String SecretKey = "Br4s@r1a";
	public static final String SecretDK = "1";

	/** Device info sent with each request: "p_info_mac", "p_info_number". */
	public static Map<String, String> mMapPhoneInfo = new HashMap<String, String>();

	/** A login dialog is showing. */
	public static boolean IsExecute = false;
	public static boolean IsPayWxPay = false;

	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_AuthorityCallBack mChangePwdResult, mBingEmailResult,
			mBingAccountResult, mGetValidatedResult, mBingMobileResult,
			mRidMobileResult, mChangeBingMobileResult, mFindPwdResult;
	public static Brasaria_ImplicitCallBack mImplicitLogon, mGetSystemUserName;
	public static Brasaria_PaymentCallBack mChargingResult;

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean IsNull(String s) {
		// Whitespace-only counts as null.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isNumeric(String s) {
		// Digits only; "", signs and spaces fail.
		return s != null && s.matches("[0-9]+");
	}

	/** The text between start and end (to the end when end is null); null when absent. */
	public static String getContent(String s, String start, String end) {
		// E.g. "a=1&b=2" with "a=" and "&" gives "1"; with "b=" and null it gives "2".
		int i = s == null ? -1 : s.indexOf(start);
		if (i < 0)
			return null;
		i += start.length();
		// The search for end starts after start, so end may also occur inside start.
		int j = end == null ? s.length() : s.indexOf(end, i);
		return j < 0 ? null : s.substring(i, j);
	}

	/** Headers of every SDK request. */
	public static Map<String, String> getHeader() {
		Map<String, String> h = new HashMap<String, String>();
		h.put("sdkVersion", SDKVER);
		return h;
	}

	public static void LoginSuccess(String token, String info) {
		// The login dialog closes before the game hears of the login.
		Brasaria_Authority.hideDialog();
		mCallBackListener.Brasaria_LoginSuccess(token, info);
	}

	public static void LoginFail(int code) {
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void LogoutSuccess() {
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	public static void PaymentSuccess() {
		// Needs mChargeInfo, which startPay sets before it reports.
		Brasaria_Entry_Model.ChargeInfo c = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mChargingResult.Brasaria_PaymentSuccess(101, c.getOrderId(), c.getPropId());
	}

	public static void PaymentOrderSuccess() {
		Brasaria_Entry_Model.ChargeInfo c = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mChargingResult.Brasaria_OrderSuccess(104, c.getOrderId(), c.getPropId());
	}

	public static void PaymentFail(int code) {
		Brasaria_Entry_Model.ChargeInfo c = Brasaria_Entry_Model.getInstance().mChargeInfo;
		// A failure can come before any order, so mChargeInfo may be null.
		mChargingResult.Brasaria_PaymentFail(code, c == null ? null : c.getOrderId(),
				c == null ? null : c.getPropId());
	}
}
