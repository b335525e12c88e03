/*
 * Routes account requests from the game into one shared Brasaria_LoginAuthority_Net and turns its
 * answers back into callbacks. Each public entry point checks its input and, when the check fails,
 * reports a numeric failure code at once. Otherwise it creates the network helper on first use and
 * sends the request. Answers come back through mLogin_Net_callback, which picks the receiver by
 * the request flag. Login-type flags 0, 9 and 10 go to the Brasaria_Statics login handlers or to
 * the implicit-logon holder, depending on mLoginFlag. Flags 100 to 108 go to the per-operation
 * result holders that the caller stored in Brasaria_Statics beforehand.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_Interface {
	private static final int Login_Flag = 0;
	private static final int Login_Implicit_Flag = 1;
	/**
	 * Set by the entry points before sending and read only when an answer with flag 0, 9 or 10
	 * arrives, so the most recent caller decides where that answer goes. Brasaria_GetUserName also
	 * sets it to implicit, and it stays so until Brasaria_login, Brasaria_Quicklogin or
	 * Brasaria_Regist resets it.
	 */
	private static int mLoginFlag = Login_Flag;
	/**
	 * Created lazily by init() and shared by all requests. LoginFail sets it back to null so the
	 * next request builds a fresh one, while LoginSuccess keeps it.
	 */
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	public static Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			JSONObject info = null;
			// Flags 0, 9 and 10 are login-style answers and share one path. Any flag not listed
			// here is ignored.
			switch (flag) {
			case 0:
			case 9:
			case 10:
				try {
					info = userinfo.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
					// An answer without the user is an unreadable one, as Brasaria_LoginAuthority_Net counts it.
					LoginFail(flag, Brasaria_LoginAuthority_Net.NET_ERROR, e.getMessage());
					break;
				}
				// Explicit logins hand on the token plus the user object as a JSON string.
				// Implicit ones pass only the user object to mImplicitLogon, without the token.
				if (mLoginFlag == Login_Flag) {
					Brasaria_Statics.LoginSuccess(token, info.toString());
				} else {
					Brasaria_Statics.mImplicitLogon
							.Brasaria_Success(info);
				}
				break;
			case 100:
				Brasaria_Statics.mChangePwdResult.Brasaria_Success();
				break;
			case 101:
				Brasaria_Statics.mBingEmailResult.Brasaria_Success();
				break;
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Success();
				break;
			case 103:
				Brasaria_Statics.mGetValidatedResult.Brasaria_Success();
				break;
			case 104:
				Brasaria_Statics.mBingMobileResult.Brasaria_Success();
				break;
			case 105:
				Brasaria_Statics.mRidMobileResult.Brasaria_Success();
				break;
			case 106:
				Brasaria_Statics.mChangeBingMobileResult
						.Brasaria_Success();
				break;
			case 107:
				Brasaria_Statics.mFindPwdResult.Brasaria_Success();
				break;
			case 108:
				// Unlike the login cases, the whole answer is passed on here, not its userInfo
				// member.
				Brasaria_Statics.mGetSystemUserName
						.Brasaria_Success(userinfo);
				break;
			default:
				break;
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			// Dropping the helper on any failure, login or not, forces init() to build a new one
			// on the next call.
			mLoginAuthority_Net = null;
			switch (flag) {
			case 0:
			case 9:
			case 10:
				if (mLoginFlag == Login_Flag) {
					Brasaria_Statics.LoginFail(code);
				} else {
					Brasaria_Statics.mImplicitLogon.Brasaria_Fail(code);
				}
				break;
			case 100:
				Brasaria_Statics.mChangePwdResult.Brasaria_Fail(code);
				break;
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Fail(code);
				break;
			case 103:
				Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(code);
				break;
			case 104:
				Brasaria_Statics.mBingMobileResult.Brasaria_Fail(code);
				break;
			case 105:
				Brasaria_Statics.mRidMobileResult.Brasaria_Fail(code);
				break;
			case 106:
				Brasaria_Statics.mChangeBingMobileResult
						.Brasaria_Fail(code);
				break;
			case 107:
				Brasaria_Statics.mFindPwdResult.Brasaria_Fail(code);
				break;
			case 108:
				Brasaria_Statics.mGetSystemUserName.Brasaria_Fail(code);
				break;
			case 101:
				Brasaria_Statics.mBingEmailResult.Brasaria_Fail(code);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds the helper to the activity held in Brasaria_Entry_Model.mActivity, so that must be set
	 * before the first request.
	 */
	private static void init() {
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
	}

	/**
	 * 登录接口
	 * 
	 * @param name
	 *            用户名
	 * @param pwd
	 *            密码
	 */
	public static void Brasaria_login(String name, String pwd) {
		mLoginFlag = Login_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		if (!Brasaria_Statics.IsNull(name) && !Brasaria_Statics.IsNull(pwd)) {
			// Compares character count with byte count in the platform default charset, so only
			// text whose every character encodes to one byte passes. "abc" is 3 chars and 3 bytes
			// and passes, while two letters plus one Chinese character is 3 chars but 5 bytes in
			// UTF-8 and fails with code 12.
			if (name.length() == name.getBytes().length
					&& pwd.length() == pwd.getBytes().length) {
				mLoginAuthority_Net.Login(name, pwd);
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(12);
			}
		} else {
			// Inputs rejected by IsNull get the same code 12 as non-single-byte text.
			Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(12);
		}
	}

	/**
	 * 隐式登录接口
	 */
	public static void Brasaria_login_Implicit(String name, String pwd) {
		// Implicit login skips all input checks and sends name and password as given.
		mLoginFlag = Login_Implicit_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		mLoginAuthority_Net.Login(name, pwd);
	}

	/**
	 * 快速登陆
	 */
	public static void Brasaria_Quicklogin() {
		mLoginFlag = Login_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		// Quick login passes an empty string to RegistQuick instead of a name.
		mLoginAuthority_Net.RegistQuick("");
	}

	public static void Brasaria_Regist(String name, String pwd) {
		mLoginFlag = Login_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		if (!Brasaria_Statics.IsNull(name) && !Brasaria_Statics.IsNull(pwd)) {
			// Same checks as Brasaria_login, but a rejected input fails with code 22.
			if (name.length() == name.getBytes().length
					&& pwd.length() == pwd.getBytes().length) {
				mLoginAuthority_Net.Regist("", name, pwd);
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(22);
			}
		} else {
			Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(22);
		}
	}

	/**
	 * 隐式注册接口
	 */
	public static void Brasaria_Regist_Implicit(String name, String pwd) {
		mLoginFlag = Login_Implicit_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		mLoginAuthority_Net.Regist("", name, pwd);
	}

	public static void Brasaria_ChangePwd(String newUserPwd,
			Brasaria_AuthorityCallBack result) {
		// With a null result nothing happens at all: no check, no request, no callback. The holder
		// is stored before the check so the immediate failure and the later network answer reach
		// the same object. A second call before the answer arrives replaces it.
		if (result != null) {
			Brasaria_Statics.mChangePwdResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			// An empty new password fails with code 31. The bind, code and find requests below use
			// 42 instead.
			if (Brasaria_Statics.IsNull(newUserPwd)) {
				Brasaria_Statics.mChangePwdResult
						.Brasaria_Fail(31);
			} else {
				// Token and user ID come from the user currently held in Brasaria_Entry_Model, so
				// this expects a logged-in user.
				mLoginAuthority_Net.ChangePassword(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(),
						Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
						newUserPwd);
			}
		}
	}

	public static void Brasaria_BindEmail(String email, String pwd,
			Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mBingEmailResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			// Only the address format is checked here; pwd is sent unchecked.
			if (!Brasaria_Statics.isEmail(email)) {
				Brasaria_Statics.mBingEmailResult
						.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.BingEmail(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(),
						Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
						email, pwd);
			}
		}
	}

	public static void Brasaria_BindAccount(String userName, String userPwd,
			Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mBingAccountResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(userName)
					|| Brasaria_Statics.IsNull(userPwd)) {
				Brasaria_Statics.mBingAccountResult
						.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.BindAccount(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(), userName, userPwd);
			}
		}
	}

	/**
	 * Private worker for the three public wrappers below, which differ only in the code string
	 * naming what the validation code is for. The mobile must be non-empty and pass isNumeric.
	 */
	private static void Brasaria_GetCodes(String mobile, String code,
			Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mGetValidatedResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(mobile)
					|| !Brasaria_Statics.isNumeric(mobile)) {
				Brasaria_Statics.mGetValidatedResult
						.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.GetValidatedCodes(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(), mobile, code);
			}
		}
	}

	public static void Brasaria_GetCodes_BindMobile(String mobile,
			Brasaria_AuthorityCallBack result) {
		Brasaria_GetCodes(mobile, "BindMobile",
				result);
	}

	public static void Brasaria_GetCodes_UnBindMobile(String mobile,
			Brasaria_AuthorityCallBack result) {
		Brasaria_GetCodes(mobile, "UnBindMobile",
				result);
	}

	public static void Brasaria_GetCodes_UpdateBindMobile(String mobile,
			Brasaria_AuthorityCallBack result) {
		Brasaria_GetCodes(mobile,
				"UpdateBindMobile", result);
	}

	public static void Brasaria_BingMobile(String mobile, String code,
			String userPwd, Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mBingMobileResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			// Mobile, code and password are all required; failing any of them reports 42 without a
			// request.
			if (Brasaria_Statics.IsNull(mobile)
					|| !Brasaria_Statics.isNumeric(mobile)
					|| Brasaria_Statics.IsNull(code)
					|| Brasaria_Statics.IsNull(userPwd)) {
				Brasaria_Statics.mBingMobileResult
						.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.BingMobile(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(), mobile, code, userPwd);
			}
		}
	}

	public static void Brasaria_RidMobile(String userPwd, String code,
			Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mRidMobileResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			// Only the password is checked; code is sent even if empty.
			if (Brasaria_Statics.IsNull(userPwd)) {
				Brasaria_Statics.mRidMobileResult
						.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.RidMobile(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(), userPwd, code);
			}
		}
	}

	public static void Brasaria_ChangeBingMobile(String mobile, String code,
			String userPwd, Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mChangeBingMobileResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(mobile)
					|| !Brasaria_Statics.isNumeric(mobile)
					|| Brasaria_Statics.IsNull(code)
					|| Brasaria_Statics.IsNull(userPwd)) {
				Brasaria_Statics.mChangeBingMobileResult
						.Brasaria_Fail(42);
			} else {
				// The network call takes password, code and mobile in that order, not in this
				// method's parameter order.
				mLoginAuthority_Net.ChangeBingMobile(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(), userPwd, code, mobile);
			}
		}
	}

	public static void Brasaria_FindPwd(String username,
			Brasaria_AuthorityCallBack result) {
		if (result != null) {
			Brasaria_Statics.mFindPwdResult = result;
			if (mLoginAuthority_Net == null) {
				init();
			}
			if (Brasaria_Statics.IsNull(username)) {
				Brasaria_Statics.mFindPwdResult
						.Brasaria_Fail(42);
			} else {
				mLoginAuthority_Net.FindPwd(
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserToken(), username);
			}
		}
	}

	/**
	 * 获取用户名
	 */
	public static void Brasaria_GetUserName() {
		// The answer arrives with flag 108 and goes to mGetSystemUserName, which must already be
		// set, since this method takes no result and makes no checks.
		mLoginFlag = Login_Implicit_Flag;
		if (mLoginAuthority_Net == null) {
			init();
		}
		mLoginAuthority_Net.GetUserName();
	}
}
