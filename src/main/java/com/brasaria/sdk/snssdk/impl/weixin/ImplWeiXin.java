/*
 * Connects WeChat sharing to the SDK's Impl contract. It is a singleton holding the SnsSDK. Its
 * one operation with a body, share, packs the caller's data into an Intent and launches
 * WXEntryActivity, which reports outcomes back through the static instance field. The other
 * lifecycle and account methods are empty or return fixed values. onDestroy clears the instance,
 * after which the activity delivers no callbacks. hasMethod advertises only METHOD_SHARE.
 */
package com.brasaria.sdk.snssdk.impl.weixin;

import android.content.Intent;
import android.os.Bundle;

import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.SnsSDK.MethodType;
import com.brasaria.sdk.snssdk.SnsSDK.ThirdPartyTag;
import com.brasaria.sdk.snssdk.impl.Impl;
import com.brasaria.sdk.snssdk.util.LogUtil;

public class ImplWeiXin extends Impl {
	public SnsSDK snsSDK;
	/**
	 * WXEntryActivity reads this field directly to reach snsSDK, and checks it for null before
	 * each callback.
	 */
	public static ImplWeiXin instance;
	
	/**
	 * Creates the object on the first call only; later calls ignore the argument and return the
	 * existing instance until onDestroy resets it.
	 */
	public static ImplWeiXin getInstance(SnsSDK brasariaSDK){
		if(instance==null){
			instance = new ImplWeiXin(brasariaSDK);
		}
		return instance;
	}
	
	private ImplWeiXin(SnsSDK brasariaSDK){
		this.snsSDK = brasariaSDK;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onDestroy() {
		// Resetting lets the next getInstance build a fresh object around a new SnsSDK, and it
		// silences callbacks from any still-running WXEntryActivity.
		instance = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void login(String customData) {
		
	}

	@Override
	public void logout(String customData) {
		
	}
	
	@Override
	public void requestMyData(String customData) {
		
	}

	@Override
	public boolean isSessionValid() {
		return true;
	}

	@Override
	public String getAccessToken() {
		return null;
	}

	@Override
	public void share(String customData,Bundle shareArgs,boolean autoLogin,boolean silent) {
		LogUtil.d("WeiXin start share");
		// These extra keys must match the ones WXEntryActivity reads: "silent", "CUSTOM_DATA",
		// "args" and "meta_data".
		Intent intent = new Intent(snsSDK.getContext(),WXEntryActivity.class);
		intent.putExtra("silent", silent);
		intent.putExtra("CUSTOM_DATA", customData);
		intent.putExtra("args", shareArgs);
		intent.putExtra("meta_data", snsSDK.metaData);
		// Android requires this flag when startActivity is called from a Context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		snsSDK.getContext().startActivity(intent);
	}
	
	@Override
	public void shareToFriends(String customData,String message) {
		
	}

	@Override
	public String getUserPlatformId() {
		return null;
	}

	@Override
	public boolean hasMethod(int methodType) {
		// Every method type other than METHOD_SHARE falls through to false.
		boolean hasMethod = false;
		switch(methodType){
		// share action
		case MethodType.METHOD_SHARE:
			hasMethod = true;
			break;
		}
		return hasMethod;
	}

	@Override
	public int getThirdPartyTag() {
		// WeiXin platform tag
		return ThirdPartyTag.WEIXIN;
	}
}
