/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.TextObject: the text of a message
 * (extra _weibo_message_text).
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {
	public String text;

	@Override
	public void toBundle(Bundle bundle) {
		bundle.putString("_weibo_message_text", text);
	}
}
