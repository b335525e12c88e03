/*
 * Carries out the WeChat share and turns its outcome into SnsSDK callbacks. onCreate resolves the
 * WeChat app ID, first from the meta-data bundle passed in the intent and then from the app's own
 * meta-data, and registers the API. If no client is found it reports an error and finishes.
 * Otherwise it hands the intent to the WeChat API and then to initShareData. initShareData copies
 * the custom data and args into fields and calls share, which builds an image or text message and
 * sends it. Outcomes arrive in onResp or onReq, and every callback goes through
 * ImplWeiXin.instance, so none is sent once that field is null.
 */
package com.brasaria.sdk.snssdk.impl.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brasaria.sdk.snssdk.SnsSDK.ErrorCode;
import com.brasaria.sdk.snssdk.SnsSDK.MethodType;
import com.brasaria.sdk.snssdk.SnsSDKModel;
import com.brasaria.sdk.snssdk.util.ImageUtil;
import com.brasaria.sdk.snssdk.util.LogUtil;
import com.brasaria.sdk.snssdk.util.ResUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.File;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * The app ID is looked up under this key, first in the passed bundle and then in the app's own
	 * meta-data.
	 */
	private static final String APP_ID_META_KEY = "com.weixin.sdk.AppID";
    /**
     * Edge length in pixels of the square thumbnail attached to image shares.
     */
    private static final int THUMB_SIZE = 150;
	private IWXAPI mWXAPI;
	
	private String mCustomData;
	private Bundle mMetaData;
	private Bundle mShareArgs;
	private boolean isSilent;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("WeiXinShareActivity onCreate");
		mMetaData = getIntent().getBundleExtra("meta_data");
		
		// A touch anywhere on the window counts as a cancel: the cancel callback is sent and the
		// activity finishes. Returning false leaves the event unconsumed.
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(ImplWeiXin.instance!=null){
					ImplWeiXin.instance.snsSDK.sendCancelCallback(mCustomData, MethodType.METHOD_SHARE);
				}
				finish();
				return false;
			}
		});
		
		String appID = null;
		if (mMetaData != null) {
            appID = mMetaData.getString(APP_ID_META_KEY);
        }
        // Reached when the bundle is missing or does not hold the key.
        if (appID == null) {
        	appID = SnsSDKModel.getMetaString(this, APP_ID_META_KEY);
        }
        LogUtil.i("WeiXin APP ID:%s", appID);
        mWXAPI = WXAPIFactory.createWXAPI(this, appID, false);
        mWXAPI.registerApp(appID);
        // A supported API level of 0 is treated as no WeChat client: the user sees a toast, the
        // caller gets an UNKNOWN error and nothing is shared.
        if(mWXAPI.getWXAppSupportAPI() == 0) {
        	Toast.makeText(this, ResUtil.getStringResIDByName(this, "no_weixin_client"), Toast.LENGTH_SHORT).show();
        	if(ImplWeiXin.instance!=null){
        		ImplWeiXin.instance.snsSDK.sendErrorCallback(mCustomData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN,
        				"haven't install weixin client");
        	}
        	finish();
        }else{
        	// handleIntent may invoke onReq or onResp on this activity before any share is
        	// attempted.
        	mWXAPI.handleIntent(getIntent(), this);
        	initShareData(getIntent());
        }
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i("WeiXinShareActivity onNewIntent");
		// Replacing the stored intent makes later getIntent calls return this newest one.
		setIntent(intent);
        mWXAPI.handleIntent(intent, this);
        initShareData(intent);
	}

	/**
	 * Shares an image when local_img_path is non-blank and otherwise shares the "message" text. A
	 * missing image file is reported as an error and nothing is sent. Other exceptions propagate
	 * to initShareData, which reports them.
	 */
	public void share(String customData,Bundle shareArgs,boolean silent) {
		String localImgPath = shareArgs.getString("local_img_path");
		LogUtil.d("WXEntryActivity start share customData:%s,localImgPath:%s",customData,localImgPath);
		if(localImgPath!=null&&localImgPath.trim().length()>0){
			File send_file = new File(localImgPath);
			if(!send_file.exists()){
				LogUtil.w("WeiXin send img file not exist");
				onShareFaild("send_img_file_not_exist");
				return;
			}
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(localImgPath);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			// The full image is decoded only to build the thumbnail; the message itself carries
			// the file path.
			Bitmap bmp = BitmapFactory.decodeFile(localImgPath);
			// Scales to exactly 150x150, so the aspect ratio is not kept.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			// An image already 150x150 comes back as the thumbnail itself, which is still needed.
			if (thumbBmp != bmp) {
				bmp.recycle();
			}
			
			// 30*1024 = 30720 bytes, passed with the thumbnail to ImageUtil.compressImage.
			int maxSize = 30*1024;
			msg.thumbData = ImageUtil.bmpToByteArray(ImageUtil.compressImage(thumbBmp,maxSize),true);
			// A null thumbnail is only logged; the request is still sent.
			if(msg.thumbData == null){
				LogUtil.w("msg.thumbData is null");
			}else{
				LogUtil.d("msg.thumbData size:"+msg.thumbData.length);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction tag is "img" followed by the current time in milliseconds, which
			// keeps tags distinct between sends.
			req.transaction = "img"+System.currentTimeMillis();
			req.message = msg;
	        // The timeline scene is used when the client's supported API level is at least
	        // 0x21020001; otherwise the message goes to a one-to-one session.
	        boolean timeLineSupported = mWXAPI.getWXAppSupportAPI() >= 0x21020001;
			req.scene = timeLineSupported ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			mWXAPI.sendReq(req);
		}
		else{
			// This may be null when the key is absent; the same value fills both the text and the
			// description.
			String message = shareArgs.getString("message");
			
			WXTextObject textObj = new WXTextObject();
	        textObj.text = message;
	      
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = message;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "text"+System.currentTimeMillis();
			req.message = msg;
	        boolean timeLineSupported = mWXAPI.getWXAppSupportAPI() >= 0x21020001;
			req.scene = timeLineSupported ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			mWXAPI.sendReq(req);
		}
	}
	
	private void onShareSuccessed(){
		if(ImplWeiXin.instance!=null){
			ImplWeiXin.instance.snsSDK.sendSuccessCallback(mCustomData, MethodType.METHOD_SHARE, null);
		}
	}
	
	private void onShareFaild(String errMsg){
		if(ImplWeiXin.instance!=null){
			ImplWeiXin.instance.snsSDK.sendErrorCallback(mCustomData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN, errMsg);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Any request arriving from WeChat is reported as a successful share, and then the
		// activity closes.
		LogUtil.d("weixin call game app type:%s", req.getType());
		onShareSuccessed();
		finish();
	}
	
	public void onResp(BaseResp resp) {
		LogUtil.d("onResp");
		// ERR_OK maps to success and ERR_USER_CANCEL to cancel. Any other code becomes an UNKNOWN
		// error whose message carries the number, e.g. "errCode:-3". The activity finishes in
		// every case.
		switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_OK:
	        	if(ImplWeiXin.instance!=null){
	        		ImplWeiXin.instance.snsSDK.sendSuccessCallback(mCustomData, MethodType.METHOD_SHARE, null);
	        	}
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:	
	        	if(ImplWeiXin.instance!=null){
	        		ImplWeiXin.instance.snsSDK.sendCancelCallback(mCustomData, MethodType.METHOD_SHARE);
	        	}
	            break;
	        default:	
	        	if(ImplWeiXin.instance!=null){
	        		ImplWeiXin.instance.snsSDK.sendErrorCallback(mCustomData, MethodType.METHOD_SHARE,
	        				ErrorCode.UNKNOWN, "errCode:"+resp.errCode);
	        	}
	            break;
		}
		finish();
	}
	
	private void initShareData(Intent intent){
		mShareArgs = intent.getBundleExtra("args");
		mCustomData = intent.getStringExtra("CUSTOM_DATA");
		// Defaults to true when the extra is absent.
		isSilent = intent.getBooleanExtra("silent", true);
		
		// Without args nothing is sent, and the activity is not finished here.
		if(mShareArgs != null){
			try {
				share(mCustomData,mShareArgs,isSilent);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.w("ShareData error");
				// The error message embeds the exception's toString so the caller can see the
				// cause.
				onShareFaild("ShareData error:" + e);
				try {
					Toast.makeText(this, ResUtil.getStringResIDByName(this, "share_faild"), Toast.LENGTH_SHORT).show();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			LogUtil.d("initShareData");
			// Finishes right after the send attempt, whether it succeeded or failed; any outcome
			// reaches onResp only through a later intent passed to handleIntent.
			finish();
		}
	}
}
