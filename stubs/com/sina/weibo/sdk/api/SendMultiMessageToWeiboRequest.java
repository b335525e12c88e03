/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest: shares
 * text and an image together (Weibo app API 10351 and up).
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		if (multiMessage == null)
			return;
		if (multiMessage.textObject != null)
			multiMessage.textObject.toBundle(bundle);
		if (multiMessage.imageObject != null)
			multiMessage.imageObject.toBundle(bundle);
	}
}
