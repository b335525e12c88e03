/*
 * Chooses and opens the login UI. Login(Context) and Login(Context, String, String) look at the
 * first stored user and, if its saved login flag is 1, log in without a dialog through
 * Brasaria_Authority_AuthLogin. Otherwise a dialog is shown whose style depends on
 * getInitLoginAndRegistType from the init data. The last dialog created is kept in a static field
 * so hideDialog can close it. logout saves the current user with login flag 0, the value the
 * quick-login check reads.
 */
package brasaria.android.account;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority {
	// 切换账号对话框
	private static Brasaria_Authority_Account mLogin_Dialog;
	private static Brasaria_Authority_Login_ex mLogin_Dialog_ex;

	// 快速注册登陆
	public static void Login(Context context) {
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				context, false, false);
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			// Both branches test the same login flag, so a first stored user with flag 1 logs in
			// quickly whatever its type. An empty or null list opens the dialog with no name or
			// password.
			if (mUserInfo.getUserType() == 1) {
				if (mUserInfo.getUserLoginFlag() == 1) {
					Login_Quick(context);
					return;
				}
			} else {
				if (mUserInfo.getUserLoginFlag() == 1) {
					Login_Quick(context);
					return;
				}
			}
		}
		Login_NoQuick(context, null, null);
	}
	
	// 切换账号
	public static void Login_NoQuick(Context context, String name, String pwd) {
		Logs.i("info", "Brasaria_Authority_Account ++++++++++");
		if (Brasaria_Entry_Model.getInstance().netInitData
				.getInitLoginAndRegistType() == 0) { // 样式一
			Login_Dialog(context, name, pwd);
		} else { // 样式二
			// The second style is not given the name and password.
			mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(context,
					Brasaria_GetResId.GetId(context, "brasaria_LoginDialog",
							"style"));
			mLogin_Dialog_ex.show();
		}
	}
	
	// 账号登陆方式创建游客模式 
		public static void Login_TouristQuick(Context context) {
			Logs.i("info", "Login_TouristQuick ++++++++++");
			if (Brasaria_Entry_Model.getInstance().netInitData
					.getInitLoginAndRegistType() == 0) { // 样式一
				mLogin_Dialog = new Brasaria_Authority_Account(context,
						Brasaria_GetResId.GetId(context, "brasaria_LoginDialog",
								"style"));
				mLogin_Dialog.show();
				// Tourist login starts right after show(), on whichever dialog style the init data
				// selects.
				mLogin_Dialog.Login_TouristQuick();
			} else { // 样式二
				mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(context,
						Brasaria_GetResId.GetId(context, "brasaria_LoginDialog",
								"style"));
				mLogin_Dialog_ex.show();
				mLogin_Dialog_ex.Login_TouristQuick();
			}
		}

	public static void Login_Dialog(Context context, String name, String pwd) {
		Logs.i("info", "Brasaria_Authority_Account ++++++++++");
		mLogin_Dialog = new Brasaria_Authority_Account(context, Brasaria_GetResId
				.GetId(context, "brasaria_LoginDialog", "style"));
		mLogin_Dialog.setUserName_Pwd(name, pwd);
		mLogin_Dialog.show();
	}

	// 切换账号
	public static void Login(Context context, String name, String pwd) {
		// Reads the list with a different last argument than Login(Context) and checks only the
		// login flag, not the user type.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				context, false, true);
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			if (mUserInfo.getUserLoginFlag() == 1) {
				Login_Quick(context);
				return;
			}
		}
		Login_NoQuick(context, name, pwd);
	}

	// 快速登陆
	private static void Login_Quick(Context context) {
		Logs.i("info", "Login_Quick ++++++++++");
		 new Brasaria_Authority_AuthLogin().Login();
	}

	public static void UserCenter(Context context) {
		Brasaria_Authority_Webview mWebview = new Brasaria_Authority_Webview(
				context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The URL becomes user_url + "/sdk/index.do?jsonStr=" + {"tokenId":"<token>"}. If put
		// fails, the query carries "{}".
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("tokenId",
					Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData
				.getUser_url()
				+ "/sdk/index.do"
				+ "?"
				+ "jsonStr" + "=" + jObject.toString());
	}

	
	/**
	 * 隐藏登录框
	 */
	public static void hideDialog(){
		// At most one dialog is closed per call, the first style first. IsExecute is reset only
		// when a dialog was actually showing.
		if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			mLogin_Dialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog is closed!");
		} else if (mLogin_Dialog_ex != null && mLogin_Dialog_ex.isShowing()) {
			mLogin_Dialog_ex.dismiss();
			mLogin_Dialog_ex = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog_ex is closed");
		}
	}
	
	public static void SwitchAccount(Context context) {
		Login_NoQuick(context, null, null);
	}

	/**
	 * 注销
	 */
	public static void logout(){
		// With no user ID nothing is saved, but LogoutSuccess is still reported.
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
		}
		Brasaria_Statics.LogoutSuccess();
	}
	
}
