package com.talsavia.ptsdk.test;

import android.app.Activity;
import android.app.AlertDialog;

import com.talsavia.ptsdk.i.PTLoader;

/**
 * Helpers of the test screens.
 */
public class Utils {

	/**
	 * Shows the text in a dialog on the activity that the gamepad SDK holds as current.
	 */
	public static void alert(final String msg) {
		final Activity activity = (Activity) PTLoader.callField(null, PTLoader.getField("com.talsavia.ptsdk.core.common.GlobalData", "mCurActivity"));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
