package com.brasaria.sdk.snssdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/** The bitmap as PNG bytes; recycle frees the bitmap afterwards. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Shrinks the bitmap step by step until its PNG bytes (bmpToByteArray) are at most maxBytes.
	 * Returns the bitmap itself when it is small enough already.
	 */
	public static Bitmap compressImage(Bitmap bmp, int maxBytes) {
		if (bmp == null) {
			return null;
		}
		Bitmap result = bmp;
		while (bmpToByteArray(result, false).length > maxBytes && result.getWidth() > 1 && result.getHeight() > 1) {
			Bitmap smaller = Bitmap.createScaledBitmap(result, Math.max(1, result.getWidth() * 4 / 5),
					Math.max(1, result.getHeight() * 4 / 5), true);
			if (result != bmp) {
				result.recycle();
			}
			result = smaller;
		}
		return result;
	}
}
