/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): ties an activity's lifecycle to the active
 * session. Its callback hears every state change of the active session from onCreate to
 * onDestroy, and onActivityResult hands the login screen's or a dialog's answer on.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.FbDialog;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (callback != null) {
			Session.followActiveSession(callback, true);
		}
	}

	/**
	 * Empty here; the SDK's onResume opens a session in CREATED_TOKEN_LOADED state.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		Session.followActiveSession(callback, false);
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session == null || !session.onActivityResult(activity, requestCode, resultCode, data)) {
			FbDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
}
