/*
 * Stand-in for the old Weibo SDK's com.weibo.sdk.android.WeiboParameters: the ordered form
 * parameters of one API call.
 */
package com.weibo.sdk.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class WeiboParameters {

	private final ArrayList<String> mKeys = new ArrayList<String>();
	private final ArrayList<String> mValues = new ArrayList<String>();

	public void add(String key, String value) {
		mKeys.add(key);
		mValues.add(value);
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	/** The parameters as application/x-www-form-urlencoded text; a null value is left out. */
	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < mKeys.size(); i++) {
				if (mValues.get(i) == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(mKeys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(mValues.get(i), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
