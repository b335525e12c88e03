/*
 * Sends each account action as an encrypted request to the user server and reports the result to
 * one callback, tagged with the action's flag. Every public method calls send with a flag, an
 * interface id, an optional loading text, the password to keep, and key/value pairs that become
 * the options object. send builds the body through Brasaria_Entry_Model.getRequestParams, makes
 * the request and decrypts the reply on an AsyncTask, and passes the result to Response on the
 * main thread. Response turns any status other than 1000 into a toast and LoginFail. On success it
 * first saves any returned userInfo as the current and newest saved user, then calls LoginSuccess.
 */
package brasaria.android.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The account calls to the user server (user URL + /sdk/user.do). Each answers its callback
 * with its flag: 0 login, 9 register, 10 quick register (tourist), then 100 to 108.
 */
public class Brasaria_LoginAuthority_Net {
	public static final String USER_PATH = "/sdk/user.do";
	/** Network or answer failure. */
	public static final int NET_ERROR = -1;

	/**
	 * Both methods are called on the main thread, from onPostExecute.
	 */
	public interface Login_Net_callback {
		void LoginSuccess(int flag, String token, JSONObject userinfo);

		void LoginFail(int flag, int code, String msg);
	}

	private Activity mActivity;
	private Login_Net_callback mCallback;

	public Brasaria_LoginAuthority_Net(Activity activity, Login_Net_callback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void Login(String name, String pwd) {
		send(0, 1001, "brasaria_net_login_loading", pwd, "userName", name, "userPwd", pwd);
	}

	public void Regist(String phone, String name, String pwd) {
		send(9, 1002, "brasaria_net_Regist_loading", pwd, "mobile", phone, "userName",
				name, "userPwd", pwd);
	}

	public void RegistQuick(String phone) {
		// Passes null as the kept password, so the saved tourist gets only the userPwd the server
		// returns, or null if there is none.
		send(10, 1003, "brasaria_net_RegistQuick_loading", null, "mobile", phone);
	}

	public void ChangePassword(String token, String userId, String newPwd) {
		send(100, 1004, null, newPwd, "tokenId", token, "userId", userId, "newPwd", newPwd);
	}

	public void BingEmail(String token, String userId, String email, String pwd) {
		send(101, 1005, null, null, "tokenId", token, "userId", userId, "email", email,
				"userPwd", pwd);
	}

	public void BindAccount(String token, String name, String pwd) {
		send(102, 1006, null, pwd, "tokenId", token, "userName", name, "userPwd", pwd);
	}

	public void GetValidatedCodes(String token, String mobile, String codeType) {
		send(103, 1007, null, null, "tokenId", token, "mobile", mobile, "codeType", codeType);
	}

	public void BingMobile(String token, String mobile, String code, String pwd) {
		send(104, 1008, null, null, "tokenId", token, "mobile", mobile, "code", code,
				"userPwd", pwd);
	}

	public void RidMobile(String token, String pwd, String code) {
		send(105, 1009, null, null, "tokenId", token, "userPwd", pwd, "code", code);
	}

	public void ChangeBingMobile(String token, String pwd, String code, String mobile) {
		send(106, 1010, null, null, "tokenId", token, "userPwd", pwd, "code", code,
				"mobile", mobile);
	}

	public void FindPwd(String token, String name) {
		send(107, 1011, null, null, "tokenId", token, "userName", name);
	}

	public void GetUserName() {
		// Sends an empty options object; the common block still carries the current token.
		send(108, 1012, null, null);
	}

	/** pwd: the password the user will have after a success, kept with the saved user. */
	private void send(final int flag, int interfaceId, String loading, final String pwd,
			String... keyValues) {
		JSONObject options = new JSONObject();
		try {
			// keyValues must come in key, value pairs. A null value is sent as an empty string so
			// the key stays in the object, because org.json's put with a null value removes the
			// key.
			for (int i = 0; i < keyValues.length; i += 2)
				options.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Read when the request is made, so init must have finished first; netInitData is null
		// until then.
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ USER_PATH;
		final String req = Brasaria_Entry_Model.getInstance().getRequestParams(
				interfaceId, options);
		// Only login, register and quick register pass a loading text; the other calls pass null
		// and show no spinner.
		if (loading != null)
			Brasaria_Loading.show_Loading(mActivity,
					Brasaria_GetResId.GetString(mActivity, loading), false);
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... v) {
				// Runs off the main thread. A null reply skips decryption and reaches Response as
				// a network error.
				String res = new Brasaria_Go_Http(mActivity).Get_HttpString(url, req,
						false, true, Brasaria_Statics.getHeader(), 0);
				return res == null ? null : DK_CreateSecret.DecryptByDESFromStringKey(res,
						Brasaria_Statics.SecretKey);
			}

			protected void onPostExecute(String res) {
				// The spinner is stopped before any toast or callback runs.
				Brasaria_Loading.stop_Loading();
				Response(flag, pwd, res);
			}
		}.execute();
	}

	private void Response(int flag, String pwd, String res) {
		// Stays NET_ERROR (-1) when the reply is null or when common.status cannot be read from
		// it.
		int status = NET_ERROR;
		JSONObject op = null;
		if (res != null)
			try {
				JSONObject json = new JSONObject(res);
				status = json.getJSONObject("common").getInt("status");
				op = json.getJSONObject("options");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		if (status != 1000) {
			// Looks up a message named after the status: status 1005 gives brasaria_ucenter_1005,
			// and a network error gives brasaria_ucenter_-1. GetString returns null when no such
			// string exists.
			String msg = Brasaria_GetResId.GetString(mActivity, "brasaria_ucenter_" + status);
			// Fallback: the I/O error text for -1, and the unknown-error text for any other
			// status.
			if (msg == null)
				msg = Brasaria_GetResId.GetString(mActivity, status == NET_ERROR
						? "brasaria_http_error_io" : "brasaria_tip_unknownerror");
			Brasaria_Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
			mCallback.LoginFail(flag, status, msg);
			return;
		}
		// optString with a null fallback gives null when the answer has no tokenId.
		String token = op.optString("tokenId", null);
		JSONObject info = op.optJSONObject("userInfo");
		if (info != null) { // the user logged in or changed: save it
			// A call that changes the user without returning a new token keeps the current
			// session's token.
			if (token == null)
				token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			Brasaria_UserInfo user = new Brasaria_UserInfo(info,
					op.optString("userPwd", pwd), token);
			Brasaria_Entry_Model.getInstance().userInfo = user;
			Brasaria_UserInfo.save(mActivity, user);
		}
		// The callback receives the whole options object, not only userInfo. The token is null
		// when the answer has neither a tokenId nor a userInfo.
		mCallback.LoginSuccess(flag, token, op);
	}
}
