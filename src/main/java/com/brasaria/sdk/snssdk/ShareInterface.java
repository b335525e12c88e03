package com.brasaria.sdk.snssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ShareInterface {

	/**
	 * One SDK per platform id is cached and reused across shares until onExit.
	 */
	private static HashMap<Integer, SnsSDK> mSdkMap = new HashMap<Integer, SnsSDK>();
	private static SnsSDK currentSDK = null;

	public static void share(Activity activity, String session, int sns, Bundle params, Bundle metaData) {
		SnsSDK sdk = mSdkMap.get(sns);
		if (sdk == null) {
			// The activity and session are bound only on first creation, when the SDK is started.
			// Later calls for the same platform keep the original ones.
			sdk = new SnsSDK(activity, sns, session, null, metaData);
			sdk.onCreate(null);
			mSdkMap.put(sns, sdk);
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
