/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.SendMessageToWeiboRequest: shares one
 * media object (older Weibo apps).
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		if (message != null && message.mediaObject != null)
			message.mediaObject.toBundle(bundle);
	}
}
