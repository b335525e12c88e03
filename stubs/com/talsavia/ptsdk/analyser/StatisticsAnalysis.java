/*
 * Stand-in for the gamepad SDK's statistics reporter (com.talsavia.ptsdk, not available): there is
 * no statistics server, so a pay report is logged.
 */
package com.talsavia.ptsdk.analyser;

import android.util.Log;

public class StatisticsAnalysis {

	public static void reportPay(int price, int type, int count) {
		Log.i("StatisticsAnalysis", "reportPay price=" + price + ", type=" + type + ", count=" + count);
	}
}
