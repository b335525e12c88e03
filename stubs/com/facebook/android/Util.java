/*
 * Stand-in for the Facebook 3.x SDK (com.facebook.android): helpers; only showAlert is used.
 */
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;

public final class Util {

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).show();
	}
}
