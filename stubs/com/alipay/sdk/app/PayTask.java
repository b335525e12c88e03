/*
 * Stand-in for the Alipay SDK's PayTask (outside billing service, not rebuilt).
 * pay(String) answers in Alipay's result format, resultStatus={..};memo={..};result={..}.
 * It answers NOT paid (6001, cancelled by the user) unless a test itself calls setPaid(true);
 * then it answers 9000 with the order info it was given and success="true".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean sPaid = false;

	/**
	 * The activity is ignored here; Alipay's PayTask shows its pay screen over it.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: whether the next payments answer paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public String pay(String orderInfo) {
		if (!sPaid)
			return "resultStatus={6001};memo={not paid};result={}";
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
