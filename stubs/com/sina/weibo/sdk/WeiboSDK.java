/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.WeiboSDK: makes the IWeiboAPI that talks to
 * the installed Weibo app (package com.sina.weibo) through Intents.
 * The app's API level is the int meta-data com.sina.weibo.sdk.ApiLevel of its package (0 when it
 * is not installed). A request goes to the app as action com.sina.weibo.action.SEND_MESSAGE; the
 * app answers by starting the sender again with _weibo_resp_errcode (0 ok, 1 cancel, 2 error),
 * _weibo_resp_errstr and _weibo_transaction.
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.api.BaseRequest;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;

public class WeiboSDK {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String META_API_LEVEL = "com.sina.weibo.sdk.ApiLevel";
	public static final String ACTION_REGISTER = "com.sina.weibo.action.REGISTER_APP";
	public static final String ACTION_SEND_MESSAGE = "com.sina.weibo.action.SEND_MESSAGE";
	public static final String EXTRA_APP_KEY = "_weibo_appKey";
	public static final String EXTRA_APP_PACKAGE = "_weibo_appPackage";
	public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
	public static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";
	public static final String EXTRA_TRANSACTION = "_weibo_transaction";

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboAPI(context, appKey);
	}

	private static class WeiboAPI implements IWeiboAPI {

		private final Context mContext;
		private final String mAppKey;

		WeiboAPI(Context context, String appKey) {
			mContext = context;
			mAppKey = appKey;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			try {
				Bundle meta = mContext.getPackageManager().getApplicationInfo(WEIBO_PACKAGE,
						PackageManager.GET_META_DATA).metaData;
				return meta == null ? 0 : meta.getInt(META_API_LEVEL, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return getWeiboAppSupportAPI() > 0;
		}

		/** Tells the Weibo app this app's key; false when no Weibo app can hear it. */
		@Override
		public boolean registerApp() {
			if (!isWeiboAppSupportAPI())
				return false;
			Intent intent = new Intent(ACTION_REGISTER).setPackage(WEIBO_PACKAGE);
			intent.putExtra(EXTRA_APP_KEY, mAppKey);
			intent.putExtra(EXTRA_APP_PACKAGE, mContext.getPackageName());
			mContext.sendBroadcast(intent);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			if (!isWeiboAppSupportAPI())
				return false;
			Intent intent = new Intent(ACTION_SEND_MESSAGE).setPackage(WEIBO_PACKAGE);
			Bundle extras = new Bundle();
			request.toBundle(extras);
			extras.putString(EXTRA_APP_KEY, mAppKey);
			extras.putString(EXTRA_APP_PACKAGE, activity.getPackageName());
			intent.putExtras(extras);
			try {
				activity.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		/** False when the Intent is not an answer from the Weibo app. */
		@Override
		public boolean responseListener(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_ERRCODE))
				return false;
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
			response.errMsg = intent.getStringExtra(EXTRA_RESP_ERRSTR);
			response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(response);
			return true;
		}
	}
}
