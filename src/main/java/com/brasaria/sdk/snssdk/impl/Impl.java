package com.brasaria.sdk.snssdk.impl;

import android.os.Bundle;

import com.brasaria.sdk.snssdk.LifeHelper;
import com.brasaria.sdk.snssdk.util.LogUtil;

import org.json.JSONObject;

public abstract class Impl implements LifeHelper{

	/**
	 * Get the specified sdk data from the source parameter
	 * 
	 * @param data
	 *            Return the data from the third-party JSON string
	 * @return specified data JSON string
	 */
	public JSONObject getSDKParamsValue(final String[] sdkParams,
			final String data) {
		// Stays null when no keys are requested, so callers must handle a null result as well as
		// an empty object.
		JSONObject results = null;
		if (sdkParams == null || sdkParams.length == 0) {
			return results;
		}

		results = new JSONObject();
		String strKey = null;
		// One try covers all keys: a missing key or unparsable data stops the loop, and the keys
		// copied before the failure are still returned.
		try {
			JSONObject jObject = new JSONObject(data);
			for (int i = 0; i < sdkParams.length; i++) {
				strKey = sdkParams[i];
				// JSONObject.get throws when the key is absent, so every requested key must exist
				// in the source data.
				results.put(strKey, jObject.get(strKey));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("getSDKParamsValue error:%s", e);
		}

		return results;
	}

	/** login */
	public abstract void login(final String customData);

	/** get access_token */
	public abstract String getAccessToken();
	
	public abstract void logout(final String customData);

	/**
	 * whether the session is valid
	 * 
	 * @return expire the session is valid
	 */
	public abstract boolean isSessionValid();

	/** share to third-party App */
	public abstract void share(final String customData, Bundle shareData,
			final boolean autoLogin, final boolean silent);

	/**
	 * get the third-party other data,and return the parameters requested data
	 * 
	 * @param customData
	 *            Data handed back unchanged with the result
	 */
	public abstract void requestMyData(final String customData);

	/**
	 * get third-party user id
	 * 
	 * @return Third party user id
	 */
	public abstract String getUserPlatformId();

	/**
	 * Is there a third-party method
	 * 
	 * @param methodType
	 *            Own snssdk method ID
	 * @return If there is returned true, otherwise false
	 */
	public abstract boolean hasMethod(final int methodType);

	public abstract int getThirdPartyTag();

	public abstract void shareToFriends(String customData, String message);
}
