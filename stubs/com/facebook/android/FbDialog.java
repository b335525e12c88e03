/*
 * Stand-in for the Facebook 3.x SDK (com.facebook.android): a Facebook dialog such as "feed" or
 * "apprequests". show() hands the action and its parameters over to the Facebook app's dialog
 * screen for a result, as Session does with the login screen. The result Intent reaches
 * onActivityResult (through UiLifecycleHelper) and then the DialogListener: RESULT_OK with the
 * dialog's values as extras (onComplete) or an "error" extra (onFacebookError); any other result
 * is a cancel.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

public class FbDialog {
	public static final int DIALOG_REQUEST_CODE = 0xfacd;
	public static final String DIALOG_ACTIVITY = "com.facebook.katana.ProxyDialog";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_PARAMS = "params";

	/** The dialog whose result is awaited. */
	private static FbDialog shown;

	private final Context context;
	private final String action;
	private final Bundle parameters;
	private final Facebook.DialogListener listener;

	public FbDialog(Context context, String action, Bundle parameters, Facebook.DialogListener listener) {
		this.context = context;
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
	}

	/**
	 * The SDK's FbDialog shows a WebView in this app; this stub starts another app's screen
	 * instead.
	 */
	public void show() {
		Intent intent = new Intent().setClassName(Session.FACEBOOK_PACKAGE, DIALOG_ACTIVITY)
				.putExtra(EXTRA_ACTION, action).putExtra(EXTRA_PARAMS, parameters);
		try {
			((Activity) context).startActivityForResult(intent, DIALOG_REQUEST_CODE);
			shown = this;
		} catch (ActivityNotFoundException e) {
			listener.onError(new DialogError("The Facebook app is not installed", action));
		}
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		FbDialog dialog = shown;
		if (requestCode != DIALOG_REQUEST_CODE || dialog == null) {
			return false;
		}
		shown = null;
		Bundle values = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
		if (resultCode != Activity.RESULT_OK) {
			dialog.listener.onCancel();
		} else if (values.containsKey("error")) {
			dialog.listener.onFacebookError(new FacebookError(values.getString("error")));
		} else {
			dialog.listener.onComplete(values);
		}
		return true;
	}
}
