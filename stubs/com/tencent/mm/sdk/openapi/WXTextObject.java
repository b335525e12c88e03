// Stand-in for the WeChat open SDK: text content of a message.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public void serialize(Bundle bundle) {
		bundle.putString("wx_text", text);
	}
}
