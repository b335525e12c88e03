/*
 * Stand-in for the Facebook 3.x SDK (com.facebook.android): holds the listener of a Facebook
 * dialog (FbDialog).
 */
package com.facebook.android;

import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		/** The dialog finished; values are what it returned (such as post_id or request). */
		void onComplete(Bundle values);

		/** Facebook answered with an error. */
		void onFacebookError(FacebookError e);

		/** The dialog could not be shown. */
		void onError(DialogError e);

		void onCancel();
	}
}
