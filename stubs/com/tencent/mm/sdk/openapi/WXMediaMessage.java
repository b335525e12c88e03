// Stand-in for the WeChat open SDK: a message with its content (text or image) and thumb.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
	public interface IMediaObject {
		void serialize(Bundle bundle);
	}

	public IMediaObject mediaObject;
	public String description;
	public byte[] thumbData;

	void toBundle(Bundle bundle) {
		bundle.putString("wx_description", description);
		bundle.putByteArray("wx_thumb", thumbData);
		if (mediaObject != null) {
			mediaObject.serialize(bundle);
		}
	}
}
