/*
 * Stand-in for the old Weibo SDK's com.weibo.sdk.android.WeiboAuthListener: the outcome of an
 * SsoHandler authorization.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values holds access_token, expires_in and uid as the Weibo app returned them. */
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
