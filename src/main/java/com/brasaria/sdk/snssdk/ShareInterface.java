package com.brasaria.sdk.snssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ShareInterface {

	/**
	 * One SDK per platform id is cached and reused across shares from the same activity and game
	 * key until onExit.
	 */
	private static HashMap<Integer, SnsSDK> mSdkMap = new HashMap<Integer, SnsSDK>();
	private static SnsSDK currentSDK = null;

	public static void share(Activity activity, String gameKey, int thirdPartyTag, Bundle params, Bundle metaData) {
		SnsSDK sdk = mSdkMap.get(thirdPartyTag);
		if (sdk != null && (sdk.getContext() != activity || !TextUtils.equals(sdk.gameKey, gameKey))) {
			// A recreated activity or another game key replaces the platform's SDK.
			sdk.onDestroy();
			sdk = null;
		}
		if (sdk == null) {
			// The activity and game key are bound when the SDK is created and started.
			sdk = new SnsSDK(activity, thirdPartyTag, gameKey, null, metaData);
			sdk.onCreate(null);
			mSdkMap.put(thirdPartyTag, sdk);
		}
		currentSDK = sdk;
		sdk.share(null, params, true, false);
	}

	/**
	 * Results are forwarded only to the SDK that shared most recently.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (currentSDK != null) {
			currentSDK.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onExit() {
		currentSDK = null;
		Iterator<Map.Entry<Integer, SnsSDK>> iter = mSdkMap.entrySet().iterator();
		while (iter.hasNext()) {
			SnsSDK platform = iter.next().getValue();
			platform.onDestroy();
		}
		// Every cached SDK is destroyed before the map is emptied, so the next share creates fresh
		// instances.
		mSdkMap.clear();
	}
}
