// Stand-in for the WeChat open SDK: image content of a message, given by its file.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	private String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}

	public void serialize(Bundle bundle) {
		bundle.putString("wx_image_path", imagePath);
	}
}
