/*
 * Shares a text message, with an optional local image, through the Weibo SDK, and reports the
 * outcome to ImplSina.instance.mSnsSDK. onCreate creates and registers the IWeiboAPI with the app
 * key from the manifest metadata. It then reads the "args" bundle and "CUSTOM_DATA" and calls
 * startShare. The Weibo reply comes back through responseListener, from the launch intent or from
 * onNewIntent, into onResponse. onResponse maps the code to a callback and finishes. mWeiboAPI is
 * set in onCreate and is used by onNewIntent.
 */
package com.brasaria.sdk.snssdk.impl.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.brasaria.sdk.snssdk.SnsSDK.ErrorCode;
import com.brasaria.sdk.snssdk.SnsSDK.MethodType;
import com.brasaria.sdk.snssdk.SnsSDKModel;
import com.brasaria.sdk.snssdk.util.LogUtil;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SinaShareActivity  extends Activity implements IWeiboHandler.Response{
	
	/**
	 * Caller's token, passed back unchanged in every callback for this share.
	 */
	private String mCustomData;
	private IWeiboAPI mWeiboAPI = null;
	private Bundle mShareArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("SinaShareActivity onCreate,call pkg:"+getCallingPackage());
		
		String appKey = SnsSDKModel.getMetaString(this, "com.sina.sdk.AppKey");
		mWeiboAPI = WeiboSDK.createWeiboAPI(this,appKey);
		mWeiboAPI.registerApp();
		
		String appPackage = getIntent().getStringExtra("_weibo_appPackage");
		LogUtil.i("SinaShareActivity onCreate,appPackage:%s", appPackage);
		// The launch intent is also given to responseListener in case it carries a response; the
		// result is only logged.
		boolean responseResult = mWeiboAPI.responseListener(getIntent(), this);
		LogUtil.i("onCreate responseResult:%s", responseResult);
		Bundle data = getIntent().getExtras();
		mShareArgs = data.getBundle("args");
		LogUtil.i("onCreate mShareArgs is null:%s",mShareArgs==null);
		LogUtil.i("onCreate mShareArgs message:%s", data.getString("message"));
		mCustomData = getIntent().getStringExtra("CUSTOM_DATA");
		startShare();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i("SinaShareActivity onNewIntent");
		String appPackage = intent.getStringExtra("_weibo_appPackage");
		LogUtil.i("SinaShareActivity onNewIntent appPackage:%s", appPackage);
		boolean responseResult = mWeiboAPI.responseListener(intent,this);
		LogUtil.i("onNewIntent responseResult:%s", responseResult);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		LogUtil.d("sina share callback code:%d",baseResp.errCode);
		// 0 reports success, 1 cancel and 2 error with the SDK's message. Any other code sends no
		// callback, but the activity still finishes.
		switch (baseResp.errCode) {
		case 0:
			if(ImplSina.instance != null){
				ImplSina.instance.mSnsSDK.sendSuccessCallback(mCustomData, MethodType.METHOD_SHARE, null);
			}
			break;
		case 1:
			if(ImplSina.instance != null){
				ImplSina.instance.mSnsSDK.sendCancelCallback(mCustomData, MethodType.METHOD_SHARE);
			}
			break;
		case 2:
			if(ImplSina.instance != null){
				ImplSina.instance.mSnsSDK.sendErrorCallback(mCustomData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN, baseResp.errMsg);
			}
			break;
		}
		
		finish();
	}
	
	/**
	 * Validates the arguments and client support, then builds and sends a request whose form
	 * depends on the client's API level.
	 */
	private void startShare() {
		if (mShareArgs == null) {
			LogUtil.w("Sina Share,ShareArgs is null");
			// This early return and the one below finish, as onResponse does.
			ImplSina.instance.mSnsSDK.sendErrorCallback(mCustomData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN, "ShareArgs is null");
			finish();
			return;
		} 
		
		if (!mWeiboAPI.isWeiboAppSupportAPI()) {
            Toast.makeText(this, "当前微博版本不支持SDK分享", Toast.LENGTH_SHORT).show();
            ImplSina.instance.mSnsSDK.sendErrorCallback(mCustomData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN, "sina client not support share");
            finish();
            return;
        }
		
		// Registered again before sending; the result is only logged.
		boolean registResult = mWeiboAPI.registerApp();
		LogUtil.d("SinaShareActivity startShare registResult:%s", registResult);
		
		String imgPaht = mShareArgs.getString("local_img_path");
		
		TextObject textObject = new TextObject();
		textObject.text = mShareArgs.getString("message");
		ImageObject imageObject = null;
		// A blank path such as "  " is skipped, so no image object is built. The decoded bitmap is
		// passed on as it is.
		if(imgPaht != null && imgPaht.trim().length() > 0){
			LogUtil.d("sina imgPaht:%s", imgPaht);
			imageObject =new ImageObject();
			imageObject.setImageObject(BitmapFactory.decodeFile(imgPaht));
		}
		
		if (mWeiboAPI.isWeiboAppSupportAPI()) {
			boolean supportMultiData = false;
            int supportApi = mWeiboAPI.getWeiboAppSupportAPI();
            // At 10351 or above the multi-message request carries both text and image. Below that
            // only the text is sent, and any image is dropped.
            supportMultiData = (supportApi >= 10351 ?true:false); 
            if (supportMultiData) { // 支持微博客户端API >= 10351
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                if (imageObject != null) {
                	LogUtil.d("sina imgPaht:%s", imgPaht);
                	weiboMessage.imageObject = imageObject;
                }
                
                SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds, as a string, serves as the request's
                // transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.multiMessage = weiboMessage;
                mWeiboAPI.sendRequest(this, req);
            } else { // 必须是纯文本分享
                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = textObject;

                SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = weiboMessage;
                mWeiboAPI.sendRequest(this, req);
            }
        } else {
            Toast.makeText(this, "当前微博版本不支持SDK分享", Toast.LENGTH_SHORT).show();
        }
	}
	
}
