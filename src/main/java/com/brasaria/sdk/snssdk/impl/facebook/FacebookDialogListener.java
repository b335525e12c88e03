/*
 * Turns the Facebook SDK's dialog callbacks into Intents passed to one RequestCallback. Each
 * handler builds a fresh Intent carrying the METHOD_TYPE given at construction and a STATUS of
 * success, error or canceled, then calls requestComplete. The two error paths also add ERROR_CODE
 * and ERROR_MESSAGE.
 */
package com.brasaria.sdk.snssdk.impl.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.brasaria.sdk.snssdk.Callbacks;
import com.brasaria.sdk.snssdk.SnsSDK.ErrorCode;
import com.brasaria.sdk.snssdk.SnsSDK.Status;

/**
 * Facebook dialog callback
 */
public class FacebookDialogListener implements Facebook.DialogListener
{
	/**
	 * Must be non-null, since every handler calls requestComplete on it without a check.
	 */
	private Callbacks.RequestCallback mRequestCallback;
	/**
	 * Echoed back unchanged as METHOD_TYPE in every result Intent.
	 */
	private int mMethodType;

	public FacebookDialogListener(Callbacks.RequestCallback requestCallback, int methodType)
	{
		super();
		this.mRequestCallback = requestCallback;
		this.mMethodType = methodType;
	}

	@Override
	public void onComplete(Bundle values)
	{
		Intent intent = new Intent();
		intent.putExtra("METHOD_TYPE", this.mMethodType);
		intent.putExtra("STATUS", Status.STATUS_SUCCESS);
		this.mRequestCallback.requestComplete(intent);
	}

	@Override
	public void onFacebookError(FacebookError e)
	{
		Intent intent = new Intent();
		intent.putExtra("METHOD_TYPE", this.mMethodType);
		intent.putExtra("STATUS", Status.STATUS_ERROR);
		// Both error handlers report ErrorCode.UNKNOWN and put the exception's toString text in
		// ERROR_MESSAGE, so a FacebookError and a DialogError share the same code.
		intent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
		intent.putExtra("ERROR_MESSAGE", e.toString());
		this.mRequestCallback.requestComplete(intent);
	}

	@Override
	public void onError(DialogError e)
	{
		Intent intent = new Intent();
		intent.putExtra("METHOD_TYPE", this.mMethodType);
		intent.putExtra("STATUS", Status.STATUS_ERROR);
		intent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
		intent.putExtra("ERROR_MESSAGE", e.toString());
		this.mRequestCallback.requestComplete(intent);
	}

	@Override
	public void onCancel()
	{
		Intent intent = new Intent();
		intent.putExtra("METHOD_TYPE", this.mMethodType);
		// Cancel, like success, sends no ERROR_CODE or ERROR_MESSAGE extras.
		intent.putExtra("STATUS", Status.STATUS_CANCELED);
		this.mRequestCallback.requestComplete(intent);
	}

}
