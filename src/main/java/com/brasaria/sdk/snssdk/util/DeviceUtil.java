package com.brasaria.sdk.snssdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DeviceUtil {

	/** The MAC address of the WLAN adapter, null when it cannot be read. */
	public static String getWlanMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			LogUtil.w("getWlanMacAddress error:%s", e);
			return null;
		}
	}
}
