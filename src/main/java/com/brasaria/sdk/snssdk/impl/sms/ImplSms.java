/*
 * Provides an SMS share channel. hasMethod returns true only for METHOD_SHARE, and the other
 * operations do nothing or return false or null. share builds an ACTION_SEND intent with the
 * message as "sms_body" and an optional image stream. It pins the intent to a messaging package
 * found on the device when there is one, launches it and reports the result through snsSDK. A lazy
 * singleton holds the SnsSDK, and onDestroy clears it.
 */
package com.brasaria.sdk.snssdk.impl.sms;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.SnsSDK.ErrorCode;
import com.brasaria.sdk.snssdk.SnsSDK.MethodType;
import com.brasaria.sdk.snssdk.SnsSDK.ThirdPartyTag;
import com.brasaria.sdk.snssdk.impl.Impl;
import com.brasaria.sdk.snssdk.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImplSms extends Impl {
	
	/**
	 * Gives the Context used for package queries and launching, and receives the callbacks.
	 */
	public SnsSDK snsSDK;

	private ImplSms(SnsSDK brasariaSDK) {
		snsSDK = brasariaSDK;
	}
	
	public static ImplSms instance;
	
	/**
	 * Lazy singleton, not synchronized; the SnsSDK given on later calls is ignored until onDestroy
	 * clears the instance.
	 */
	public static ImplSms getInstance(SnsSDK brasariaSDK){
		if(instance == null){
			instance = new ImplSms(brasariaSDK);
		}
		
		return instance;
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
	public void shareToFriends(String customData, String message) {

	}

	@Override
	public boolean isSessionValid() {
		return false;
	}

	@Override
	public int getThirdPartyTag() {
		return ThirdPartyTag.SMS;
	}
	
    @Override
    public boolean hasMethod(int methodType) {
    	boolean result = false;
    	switch (methodType) {
		case MethodType.METHOD_SHARE:
			result = true;
			break;
		default:
			break;
		}
        return result;
    }

	@Override
	public String getAccessToken() {
		return null;
	}

	@Override
	public String getUserPlatformId() {
		return null;
	}

	@Override
	public void share(String customData ,Bundle shareData, boolean autoLogin,boolean silent) {
		LogUtil.d("SMS start share");
		//图片地址
		String imgFilePah = shareData.getString("local_img_path");
		String message = shareData.getString("message");
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setData(smsToUri);
		if(imgFilePah != null){
			intent.setType("image/*");
			Uri u = Uri.fromFile(new File(imgFilePah));
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}else{
			intent.setType("text/plain");
		}
		intent.putExtra("sms_body", message);
		
		// Only packages whose name contains "mms" are kept. Those containing "android.mms" are
		// inserted at the front, others appended. For example, results com.x.mms then
		// com.android.mms give [com.android.mms, com.x.mms]. If two names match "android.mms", the
		// later one ends up first.
		ArrayList<String> packageNameList = new ArrayList<String>();
		PackageManager pm = snsSDK.getContext().getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
		if(resInfo != null){
			for(ResolveInfo info : resInfo){
				ActivityInfo activityInfo = info.activityInfo;
				LogUtil.d("sms activityInfo:%s,appName:%s", activityInfo.packageName,activityInfo.applicationInfo.loadLabel(pm).toString());
				if(activityInfo.packageName.contains("android.mms")){
					packageNameList.add(0, activityInfo.packageName);
				}else if(activityInfo.packageName.contains("mms")){
					packageNameList.add(activityInfo.packageName);
				}
			}
		}
		
		// With no match the intent is left without a package, and any handler that resolves it may
		// be used.
		if(packageNameList.size() > 0){
			intent.setPackage(packageNameList.get(0));
		}
		
		// Success is reported as soon as the messaging app is launched, not when a message is
		// sent.
		if(intent.resolveActivity(snsSDK.getContext().getPackageManager()) != null){
			snsSDK.getContext().startActivity(intent);
			if (snsSDK != null) {
				snsSDK.sendSuccessCallback(customData, MethodType.METHOD_SHARE,null);
			}
		}else{
			if (snsSDK != null) {
				snsSDK.sendErrorCallback(customData, MethodType.METHOD_SHARE,ErrorCode.UNKNOWN,"can't found the real sms app");
			}
		}
	}

}
