package com.brasaria.sdk.snssdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the application's package.
 */
public class ResUtil {

	/** The id of the string resource with this name, 0 when there is none. */
	public static int getStringResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
