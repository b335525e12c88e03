/*
 * Stand-in for the old Weibo SDK's com.weibo.sdk.android.sso.SsoHandler: hands authorization to
 * the installed Weibo app (action com.sina.weibo.action.AUTHORIZE, request code 32973) and reads
 * the Intent it returns: access_token, expires_in and uid on success, "error" on failure.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.AUTHORIZE";
	public static final int REQUEST_CODE = 32973;

	private final Activity mActivity;
	private final Weibo mWeibo;
	private WeiboAuthListener mListener;

	public SsoHandler(Activity activity, Weibo weibo) {
		mActivity = activity;
		mWeibo = weibo;
	}

	/** packageName is the Weibo app to ask, null for the usual one. */
	public void authorize(WeiboAuthListener listener, String packageName) {
		mListener = listener;
		String pkg = packageName != null ? packageName : WEIBO_PACKAGE;
		Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(pkg);
		intent.putExtra("appKey", mWeibo.appKey);
		intent.putExtra("redirectUri", mWeibo.redirectUrl);
		intent.putExtra("scope", mWeibo.scope);
		intent.putExtra("packageName", mActivity.getPackageName());
		try {
			mActivity.getPackageManager().getPackageInfo(pkg, 0);
			mActivity.startActivityForResult(intent, REQUEST_CODE);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new WeiboDialogError("Weibo app not installed"));
		} catch (ActivityNotFoundException e) {
			listener.onError(new WeiboDialogError("Weibo app cannot authorize"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || mListener == null)
			return;
		String error = data == null ? null : data.getStringExtra("error");
		if (error != null)
			mListener.onError(new WeiboDialogError(error));
		else if (resultCode != Activity.RESULT_OK || data == null)
			mListener.onCancel();
		else if (data.getStringExtra("access_token") == null)
			mListener.onError(new WeiboDialogError("no access_token in the answer"));
		else
			mListener.onComplete(data.getExtras());
	}
}
