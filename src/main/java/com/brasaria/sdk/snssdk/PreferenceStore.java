/*
 * Keeps the session token, with its expiry and last-update times, in a private "session"
 * preferences file, and arbitrary strings in a separate "snssdk" file. Every write uses commit, so
 * it completes synchronously before the method returns. clearSession wipes only the session file,
 * leaving saved strings in place.
 */
package com.brasaria.sdk.snssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasaria.sdk.snssdk.info.SessionInfo;
import com.brasaria.sdk.snssdk.util.LogUtil;

/**
 * sharedPreferences的管理类存储用户的token等信息
 */
public class PreferenceStore {

	private static final String PREF_FILE_SESSION = "session";
	private static final String PREF_SNSSDK = "snssdk";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String LAST_UPDATE = "last_update";

	/**
	 * 保存token db 的存储
	 * 
	 * @param context
	 * @param session
	 */
	public static boolean saveSession(Context context, SessionInfo session) {
		// A null session returns false without touching storage; otherwise the result is whatever
		// commit reports.
		boolean result = false;
		if (session == null) {
			LogUtil.d("saveSession session is null");
		} else {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE_SESSION, Context.MODE_PRIVATE).edit();
			editor.putString(TOKEN, session.token);
			editor.putLong(EXPIRES, session.expires);
			editor.putLong(LAST_UPDATE, session.lastUpdate);
			LogUtil.d("saveSession expires:%d,lastUpdate:%d", session.expires, session.lastUpdate);
			result = editor.commit();
		}
		return result;
	}

	/**
	 * 清除token
	 * 
	 * @param context
	 */
	public static void clearSession(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE_SESSION, Context.MODE_PRIVATE).edit();
		// clear removes every key in the session file, not only the three that saveSession writes.
		editor.clear();
		editor.commit();
	}

	/**
	 * 从db中取出token
	 * 
	 * @param context
	 */
	public static SessionInfo getSession(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_FILE_SESSION, Context.MODE_PRIVATE);
		// Missing values read as a null token and zero times, so a SessionInfo object is returned
		// even when nothing was ever saved.
		String token = pref.getString(TOKEN, null);
		long expires = pref.getLong(EXPIRES, 0);
		long lastUpdate = pref.getLong(LAST_UPDATE, 0);
		LogUtil.d("getSession expires:%d,lastUpdate:%d", expires, lastUpdate);
		return new SessionInfo(token, expires, lastUpdate);
	}

	/**
	 * 保存String
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveString(Context context, String key, String value) {
		SharedPreferences p = context.getSharedPreferences(PREF_SNSSDK, Context.MODE_PRIVATE);
		// Overwrites any earlier value stored under the key; getString returns null for keys never
		// saved.
		p.edit().putString(key, value).commit();
	}

	/**
	 * 获取保存的String
	 * 
	 * @param context
	 * @param key
	 */
	public static String getString(Context context, String key) {
		return context.getSharedPreferences(PREF_SNSSDK, Context.MODE_PRIVATE).getString(key, null);
	}

}
