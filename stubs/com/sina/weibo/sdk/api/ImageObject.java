/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.ImageObject: an image of a message as
 * PNG bytes (extra _weibo_message_image; none when the bitmap is null).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		if (bitmap == null) {
			imageData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}

	@Override
	public void toBundle(Bundle bundle) {
		if (imageData != null)
			bundle.putByteArray("_weibo_message_image", imageData);
	}
}
