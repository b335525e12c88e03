/*
 * Connects the SDK's generic login, logout, profile, share and friend-invite calls to Sina Weibo
 * through one lazily created instance. Login runs SSO authorization, and its listener stores the
 * token and uid in fields, persists both, fetches the profile and replays any share that was
 * waiting for login. Each network call goes through AsyncWeiboRunner with the stored token, and
 * its listener turns the reply into a success, error or cancel callback on mSnsSDK carrying the
 * caller's customData. onCreate restores a saved token so that a still-valid session counts as
 * logged in, and onActivityResult must be forwarded so that SSO can finish.
 */
package com.brasaria.sdk.snssdk.impl.sina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brasaria.sdk.snssdk.InviteFriendsRootActivity;
import com.brasaria.sdk.snssdk.PreferenceStore;
import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.SnsSDK.ErrorCode;
import com.brasaria.sdk.snssdk.SnsSDK.MethodType;
import com.brasaria.sdk.snssdk.SnsSDK.Status;
import com.brasaria.sdk.snssdk.SnsSDK.ThirdPartyTag;
import com.brasaria.sdk.snssdk.SnsSDKModel;
import com.brasaria.sdk.snssdk.impl.Impl;
import com.brasaria.sdk.snssdk.info.UserInfo;
import com.brasaria.sdk.snssdk.util.LogUtil;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪第三方平台接口实现
 */
public class ImplSina extends Impl {

	/**
	 * Manifest meta-data keys, read first from mSnsSDK.metaData and then from the context's
	 * meta-data in the constructor.
	 */
	public static final String META_KEY_APPKEY = "com.sina.sdk.AppKey";
	public static final String META_KEY_REDIRECT_URL = "com.sina.sdk.RedirectUrl";
	
	/**
	 * Resolved once in the constructor and passed to Weibo.getInstance and
	 * WeiboSDK.createWeiboAPI, so changing it later has no effect on those objects.
	 */
	private String appKey;
	public String redirectUrl;
	
	/**
	 * Used only by share to test whether the installed Weibo app supports the API, which picks the
	 * share route.
	 */
	private IWeiboAPI mWeiboApi;
	/**
	 * Replaced on every login call; onActivityResult forwards results to whichever handler was
	 * created last.
	 */
	private SsoHandler mSsoHandler;
	private Weibo mWeibo;//新浪SDK
	private Oauth2AccessToken mAccessToken;
	/**
	 * Comma-separated permission list requested from Weibo at authorization; adding a permission
	 * means adding it to this string.
	 */
	public static final String scope = 
			"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";
	/**
	 * Token string and user id shared by every request method; both are set by onCreate or
	 * AuthDialogListener.onComplete, and only the token is cleared by a successful logout.
	 */
	private String mTokenStr;
	private String mUid;
	public static final String PREF_UID = "sina_uid";

	public SnsSDK mSnsSDK;

	/**
	 * Static singleton; onDestroy sets it back to null so that the next getInstance builds a fresh
	 * object.
	 */
	public static ImplSina instance;

	/**
	 * Returns the existing instance if there is one, so the brasariaSDK argument is used only on
	 * the first call after creation or after onDestroy.
	 */
	public static ImplSina getInstance(SnsSDK brasariaSDK){
		if(instance == null)
			instance = new ImplSina(brasariaSDK);
		return instance;
	}

	/**
	 * Each setting is read from mSnsSDK.metaData first, and the context's manifest meta-data is
	 * used only when that gives null; a missing or placeholder app key is only logged, and
	 * construction continues.
	 */
	private ImplSina(SnsSDK brasariaSDK){
		mSnsSDK = brasariaSDK;
		if(mSnsSDK.metaData != null){
			appKey = mSnsSDK.metaData.getString(META_KEY_APPKEY);
			redirectUrl = mSnsSDK.metaData.getString(META_KEY_REDIRECT_URL);
		}
		// Fallback lookup; it also runs when metaData is null, because the fields are still null
		// at this point.
		if(appKey == null)
			appKey = SnsSDKModel.getMetaString(mSnsSDK.getContext(), META_KEY_APPKEY);
		if(redirectUrl == null)
			redirectUrl = SnsSDKModel.getMetaString(mSnsSDK.getContext(), META_KEY_REDIRECT_URL);
		// The literal is the untouched template value, so seeing it means the host app never set
		// its own key.
		if(appKey == null || "YOUR_SINA_APP_KEY".equals(appKey))
			LogUtil.e("should use you game's appKey of sina platform");
		else
			LogUtil.i("sina appKey :%s,redirectUrl:%s",appKey,redirectUrl);
		
        // Builds the authorization object with the resolved key, redirect URL and scope;
        // SsoHandler in login wraps this object.
        mWeibo = Weibo.getInstance(appKey, redirectUrl, scope);
		
		// The API object is built here once, so share's app-support check reflects the app key
		// known at construction.
		mWeiboApi =  WeiboSDK.createWeiboAPI(mSnsSDK.getContext(),appKey);
        
	}

	/**
	 * Restores a session saved by AccessTokenKeeper on an earlier run; when that token is still
	 * valid, login success is reported with null customData and no user action.
	 */
	@SuppressLint("SimpleDateFormat")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		mAccessToken = AccessTokenKeeper.readAccessToken(mSnsSDK.getContext());
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss"); 
		// A token that is missing or expired leaves mTokenStr and mUid unset, so isSessionValid
		// stays false until login completes.
		if(mAccessToken!=null && mAccessToken.isSessionValid()){
    		String date=format.format(new Date(mAccessToken.getExpiresTime())); 
    		LogUtil.d("access_token 仍在有效期内,无需再次登录: \n有效期："+date);
    		mTokenStr = mAccessToken.getToken();
    		// The uid comes from preferences because the saved token holds only the token and its
    		// expiry; the uid was stored by AuthDialogListener.onComplete on the last auth.
    		mUid =PreferenceStore.getString(mSnsSDK.getContext(), PREF_UID);
    		// Sent with null customData because no caller started this login; it only tells
    		// listeners that a session exists.
    		mSnsSDK.sendSuccessCallback(null, MethodType.METHOD_LOGIN, null);
    	}else{
    		LogUtil.d("sina access_token 不在有效期或者未登陆");
    	}
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	/**
	 * Dropping the static reference means the next getInstance call rebuilds appKey, mWeibo and
	 * mWeiboApi from scratch.
	 */
	@Override
	public void onDestroy() {
		instance = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
        if (mSsoHandler != null && requestCode==32973) {
        		Log.d("syh", "syh onActivityResult authorizeCallBack requestCode:"+requestCode);
                // Only results whose request code equals 32973 are forwarded, and only while a
                // login has created mSsoHandler; without this forwarding AuthDialogListener never
                // receives a result.
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	/**
	 * Plain login has no parked method, so no call is replayed after authorization.
	 */
	@Override
	public void login(String customData) {
		LogUtil.d("start login customData:%s", customData);
		login(customData, null);
	}

	/**
	 * lastMethodArgs is a bundle built by share (keys CUSTOM_DATA, METHOD_TYPE, args, silent) that
	 * goAheadLastMethod replays once authorization succeeds, or null for none.
	 */
	public void login(String customData,Bundle lastMethodArgs) {
		LogUtil.d("start login customData:%s", customData);
		// A new handler per call means a second login before the first finishes replaces the
		// handler that onActivityResult forwards to.
		mSsoHandler = new SsoHandler(mSnsSDK.getContext(), mWeibo);
		mSsoHandler.authorize(new AuthDialogListener(customData,lastMethodArgs), null);
	}

	/**
	 * Revokes the token on Weibo's side; local state is cleared only when the revoke reports
	 * success or when there is no stored token.
	 */
	@Override
	public void logout(final String customData) {
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mSnsSDK.getContext());
		// With no stored token there is nothing to revoke, so the local store is cleared and
		// success is reported without a network call.
		if (TextUtils.isEmpty(accessToken.getToken())) {
			LogUtil.d("TokenStr is null while logout");
			AccessTokenKeeper.clear(mSnsSDK.getContext());
        	mSnsSDK.sendSuccessCallback(customData, MethodType.METHOD_LOGOUT, null);
        	return;
		}else{
			// The revoke endpoint takes the token as a POST parameter; a failed request leaves the
			// local token and the session intact.
			final String LogoutAPI = "https://api.weibo.com/oauth2/revokeoauth2";
			WeiboParameters params = new WeiboParameters();
			params.add("access_token",accessToken.getToken());
			AsyncWeiboRunner.request(LogoutAPI, params, "POST", new RequestListener(){
	
				@Override
				public void onComplete(String response) {
					// Success needs a JSON body whose "result" field is the string "true"; an
					// empty body, other JSON or a parse failure falls through to the error
					// callback below.
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							if("true".equals(result)){
				                AccessTokenKeeper.clear(mSnsSDK.getContext());
				                mSnsSDK.sendSuccessCallback(customData, MethodType.METHOD_LOGOUT, null);
				                // The fields are cleared after the callback, so a listener that
				                // calls isSessionValid inside its success callback still sees the
				                // old session.
				                mAccessToken = null;
				                mTokenStr = null;
				                return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_LOGOUT, ErrorCode.UNKNOWN, "logou response:"+response);
	
				}
	
				// A binary reply is treated as a successful revoke, and it clears the same state
				// as the "true" result.
				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
					AccessTokenKeeper.clear(mSnsSDK.getContext());
	                mSnsSDK.sendSuccessCallback(customData, MethodType.METHOD_LOGOUT, null);
	                mAccessToken = null;
	                mTokenStr = null;
				}
	
				@Override
				public void onError(WeiboException e) {
					mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_LOGOUT, ErrorCode.UNKNOWN, "logou onError:"+e.getMessage());
				}
	
				@Override
				public void onIOException(IOException e) {
					mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_LOGOUT, ErrorCode.UNKNOWN, "logou onIOException:"+e.getMessage());
				}
				
			});
		}
	}

	/**
	 * Fetches the logged-in user's nickname and avatar; with no valid session it returns and sends
	 * no callback at all.
	 */
	@Override
	public void requestMyData(final String customData) {
		LogUtil.d("start requestMyData customData:%s", customData);
		if(!isSessionValid()){
			LogUtil.d("requestMyData but Session is not Valid");
			return;
		}
		final String RequestMyDataAPI = "https://api.weibo.com/2/users/show.json";
		WeiboParameters params = new WeiboParameters();
		params.add("access_token",mTokenStr);
		// Uses the uid from the last authorization or from preferences; if that is null the
		// request is built without a usable uid.
		params.add("uid", mUid);
		// Any reply that is empty, lacks "name" or "profile_image_url", or is not JSON ends in a
		// METHOD_REQUEST_MY_DATA error callback.
		AsyncWeiboRunner.request(RequestMyDataAPI, params, "GET", new RequestListener(){

			@Override
			public void onComplete(String response) {
				LogUtil.d("requestMyData onComplete,response:%s",response);
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject json = new JSONObject(response);
						String nickName = json.getString("name");
						String profile_image_url = json.getString("profile_image_url");
						
						UserInfo userInfo = new UserInfo();
						userInfo.nickName = nickName;
						userInfo.userId =mUid;//原userid来源于uid
						userInfo.headUrl = profile_image_url;
						mSnsSDK.sendSuccessCallback(customData, MethodType.METHOD_REQUEST_MY_DATA, userInfo);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.d("requestMyData parse json error:%s",e.getMessage());
					}
				}
				mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_REQUEST_MY_DATA, ErrorCode.UNKNOWN,"REQUEST_MY_DATA response:"+response);
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				LogUtil.d("requestMyData onComplete4binary");
				mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_REQUEST_MY_DATA, ErrorCode.UNKNOWN,"REQUEST_MY_DATA onComplete4binary");
			}

			@Override
			public void onError(WeiboException e) {
				mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_REQUEST_MY_DATA, ErrorCode.UNKNOWN,"REQUEST_MY_DATA onError:"+e.getMessage());
			}

			@Override
			public void onIOException(IOException e) {
				LogUtil.d("requestMyData onIOException:%s",e.getMessage());
				mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_REQUEST_MY_DATA, ErrorCode.UNKNOWN,"REQUEST_MY_DATA onIOException:"+e.getMessage());
			}
			
		});
	}

	/**
	 * autoLogin decides whether a missing session triggers login first; silent decides between a
	 * direct status post and a UI share.
	 */
	@Override
	public void share(String customData, Bundle shareData, boolean autoLogin, boolean silent) {
		LogUtil.d("start share,customData:%s,autoLogin:%s,silent:%s,shareData:%s", customData,autoLogin,silent,shareData);
		boolean logined = isSessionValid();
		// With the Weibo app's API available, a non-silent share goes through SinaShareActivity;
		// otherwise a non-silent share falls back to mSnsSDK.showShareDialog, the SDK's own share
		// dialog. In both branches a share needing login is parked in a bundle and replayed after auth.
		if(mWeiboApi.isWeiboAppSupportAPI()) {
			// Java binds the first else below to if(silent), so the outer else (parking and
			// logging in) runs only when autoLogin is true and there is no session, for example
			// autoLogin=true, logined=false.
			if(!autoLogin || logined)
				if(silent)
					shareSilent(customData, shareData);
				else
					shareBySDK(customData, shareData);
			else{
				// The keys written here must match those read by goAheadLastMethod; a mismatch
				// would make the replay after login lose the share data or skip it.
				Bundle bundle =new Bundle();
				bundle.putString("CUSTOM_DATA", customData);
				bundle.putInt("METHOD_TYPE", MethodType.METHOD_SHARE);
				// The share data is placed in its own Bundle under "args" rather than merged into
				// the outer bundle.
				Bundle argsBundle = new Bundle(shareData);
				bundle.putBundle("args", argsBundle);
				bundle.putBoolean("silent", silent);
				login(customData,bundle);
			}
		} else {
			// With autoLogin=false a share is attempted even without a session; a silent share
			// then posts with a null token.
			if(!autoLogin || logined){
				if(silent)
					shareSilent(customData, shareData);
				else{
					mSnsSDK.showShareDialog(customData, shareData, autoLogin);
				}
			}else {
				Bundle bundle =new Bundle();
				bundle.putString("CUSTOM_DATA", customData);
				bundle.putInt("METHOD_TYPE", MethodType.METHOD_SHARE);
				Bundle argsBundle = new Bundle(shareData);
				bundle.putBundle("args", argsBundle);
				bundle.putBoolean("silent", silent);
				login(customData,bundle);
			}
		}
	}

	/**
	 * Hands the share to SinaShareActivity, passing the share bundle under "args" and the caller's
	 * customData for its callbacks.
	 */
	public void shareBySDK(String customData,Bundle args){
		LogUtil.d("shareBySDK customData:%s", customData);
		Intent intent = new Intent(mSnsSDK.getContext(), SinaShareActivity.class);
		Bundle data = new Bundle();
		data.putBundle("args", args);
		data.putString("CUSTOM_DATA", customData);
		intent.putExtras(data);
		// The flag lets startActivity work even when the SDK's context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mSnsSDK.getContext().startActivity(intent);
	}
	
	/**
	 * Posts the bundle's "message" text as a new status with the current token; no other key of
	 * shareData is sent.
	 */
	public void shareSilent(final String customData, Bundle shareData) {
		final String ShareAPI = "https://api.weibo.com/2/statuses/update.json";
		String message =shareData.getString("message");
		LogUtil.d("start customData:%s,message:%s ",customData,message);
	
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", mTokenStr);
		params.add("status", message);
		AsyncWeiboRunner.request(ShareAPI, params, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				LogUtil.d("shareSilent onComplete,response:%s",response);
				boolean success = true;
				try {
					if(TextUtils.isEmpty(response)){
						success = false;
					}else{
						JSONObject json = new JSONObject(response);
						// A reply counts as failed when it is empty, is not JSON or has an
						// "error_code" field.
						if(json.has("error_code")){
							success = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					success = false;
				}
				if(success)
					mSnsSDK.sendSuccessCallback(customData, MethodType.METHOD_SHARE, null);
				else
					mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN,"SHARE response:"+response);
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				LogUtil.d("shareSilent onComplete4binary");
				mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN,"SHARE onComplete4binary");
			}

			@Override
			public void onError(WeiboException e) {
				mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN,"SHARE onError:"+e.getMessage());
			}

			@Override
			public void onIOException(IOException e) {
				LogUtil.d("shareSilent onIOException:%s",e.getMessage());
				mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_SHARE, ErrorCode.UNKNOWN,"SHARE onIOException:"+e.getMessage());
			}
		});
	}

	/**
	 * Opens SinaInviteFriendsActivity with the message and customData as extras; the friend list
	 * and invites come from getFriendsList and inviteSingleFriends.
	 */
	@Override
	public void shareToFriends(String customData,String message) {
		Intent intent = new Intent(mSnsSDK.getContext(), SinaInviteFriendsActivity.class);
		intent.putExtra("CUSTOM_DATA", customData);
		intent.putExtra("message", message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mSnsSDK.getContext().startActivity(intent);
	}

	/**
	 * Fetches one page of mutual friends; every outcome is reported to callback with the page
	 * number so the caller can match replies to requests.
	 */
	public void getFriendsList(final int count,final int page,final InviteFriendsRootActivity.GetFriendsListCallBack callback) {
		final String FriendsAPI = "https://api.weibo.com/2/friendships/friends/bilateral.json";
		LogUtil.d("start getFriendsList count:%s,page:%s",count,page);
		WeiboParameters params = new WeiboParameters();
		params.add("access_token",mTokenStr);
		params.add("uid",mUid);
		// count is the page size and page is the page index; both go straight to the Weibo API
		// unchecked.
		params.add("count", count);
		params.add("page", page);
		AsyncWeiboRunner.request(FriendsAPI, params, "GET", new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				callback.error(page, ErrorCode.UNKNOWN, "getFriendsList " + e.getMessage());
			}
			
			@Override
			public void onError(WeiboException e) {
				callback.error(page, ErrorCode.UNKNOWN, "getFriendsList " + e.getMessage());
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				callback.error(page, ErrorCode.UNKNOWN, "getFriendsList sina onComplete4binary");
			}
			
			@Override
			public void onComplete(String response) {
				LogUtil.d("getFriendsList count:%s,page:%s,response:%s",count,page,response);
				boolean success = true;
				try {
					if(TextUtils.isEmpty(response)){
						success = false;
					}else{
						JSONObject json = new JSONObject(response);
						if(json.has("error_code")){
							success = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When the first parse fails, success stays true, but this second parse throws the
				// same way, so any unparsable or malformed body still ends in callback.error.
				if(success){
					try {
						JSONObject json = new JSONObject(response);
						JSONArray usersArray = json.getJSONArray("users");
						ArrayList<UserInfo> friends = new ArrayList<UserInfo>();
						int len = usersArray.length();
						for(int i = 0 ;i<len;i++){
							JSONObject friendJsonObject  = usersArray.getJSONObject(i);
							UserInfo friend = new UserInfo();
							friend.userId = friendJsonObject.getString("id");
							friend.nickName =friendJsonObject.getString("screen_name");
							friend.headUrl =friendJsonObject.getString("profile_image_url");
							friends.add(friend);
						}
						LogUtil.i("sina getFriendsList count:%s,page:%s,resultCount:%s",count,page,len);
						// The flag is true when this page held any users; for example page 3
						// returning 0 users calls completed(empty list, false, 3).
						callback.completed(friends, len>0, page);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.e(e);
					}
				}
				callback.error(page, ErrorCode.UNKNOWN, "getFriendsList response:"+response);
			}
		});
	}

	/**
	 * Sends one invite message to targetUid; with no valid session it returns without calling
	 * callBack, and a null callBack is allowed throughout.
	 */
	public void inviteSingleFriends(String targetUid, String customData, String message, final InviteFriendCallBack callBack) {
		LogUtil.d("start inviteSingleFriends targetUid:%s,message:%s",targetUid,message);
		
		// The log text names shareToFriends, although the guard is in this method.
		if(!isSessionValid()){
			LogUtil.d("shareToFriends but Session is not Valid");
			return;
		}
		
		final String InviteAPI = "https://m.api.weibo.com/2/messages/invite.json";
		// The API expects the message wrapped as a JSON object, e.g. message "hi" becomes
		// {"text":"hi"} in the data parameter.
		JSONObject messageObject = new JSONObject();
		try {
			messageObject.put("text", message);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data = messageObject.toString();
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", mTokenStr);
		params.add("uid", targetUid);
		params.add("data", data);
		AsyncWeiboRunner.request(InviteAPI, params, "POST", new RequestListener() {
		
			@Override
			public void onIOException(IOException e) {
				LogUtil.d("shareToFriends onIOException:%s",e.getMessage());
				if(callBack != null)
					callBack.error(ErrorCode.UNKNOWN, e.getMessage());
			}
		
			@Override
			public void onError(WeiboException e) {
				LogUtil.d("shareToFriends onError:%s",e.getMessage());
				if(callBack != null)
					callBack.error(ErrorCode.UNKNOWN, e.getMessage());
			}
		
			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				LogUtil.d("shareToFriends onComplete4binary");
				if(callBack != null)
					callBack.error(ErrorCode.UNKNOWN, "SEND_APP_REQUEST onComplete4binary");
			}
		
			// Success follows the same rule as shareSilent: a non-empty JSON reply with no
			// "error_code" field.
			@Override
			public void onComplete(String response) {
				LogUtil.d("shareToFriends onComplete");
				boolean success = true;
				try {
					if(TextUtils.isEmpty(response)){
						success = false;
					}else{
						JSONObject json = new JSONObject(response);
						if(json.has("error_code")){
							success = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					success = false;
				}
				if(callBack != null){
					if(success)
						callBack.success();
					else
						callBack.error(ErrorCode.UNKNOWN, response);
						
				}
			}
		});
		
	}

	/**
	 * True only while a token object exists and has not expired; mTokenStr alone does not count.
	 */
	@Override
	public boolean isSessionValid() {
		return (mAccessToken!=null && mAccessToken.isSessionValid());
	}

	/**
	 * Exactly five method types are reported as supported; every other type returns false.
	 */
	@Override
	public boolean hasMethod(int methodType) {
		switch (methodType) {
		case MethodType.METHOD_LOGIN:
			return true;
		case MethodType.METHOD_LOGOUT:
			return true;
		case MethodType.METHOD_REQUEST_MY_DATA:
			return true;
		case MethodType.METHOD_SHARE:
			return true;
		case MethodType.METHOD_INVITE_FRIENDS:
			return true;
		default:
			return false;
		}
	}

	@Override
	public String getAccessToken() {
		return mTokenStr;
	}

	/**
	 * Always null here, unlike getAccessToken, which returns the stored token.
	 */
	@Override
	public String getUserPlatformId() {
		return null;
	}

	@Override
	public int getThirdPartyTag() {
		return ThirdPartyTag.SINA;
	}

	/**
	 * One listener is created per login call, holding that call's customData and parked method so
	 * that concurrent or repeated logins keep their own data.
	 */
	private class AuthDialogListener implements WeiboAuthListener{
		
		private String customData;
		
		private Bundle mLastMethodArgs;
		
		public AuthDialogListener(String customData ,Bundle lastMethodArgs) {
			this.customData = customData;
			this.mLastMethodArgs = lastMethodArgs;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onComplete(Bundle values) {
            // The uid is saved to preferences even if the token turns out invalid, because the
            // save runs before the validity check.
            mTokenStr = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            mUid=values.getString("uid");
            PreferenceStore.saveString(mSnsSDK.getContext(), PREF_UID, ImplSina.this.mUid);
            mAccessToken = new Oauth2AccessToken(mTokenStr, expires_in);
            Intent intent = new Intent();
            // Validity depends on expires_in; an empty or zero expiry makes the session invalid
            // and leads to the error branch.
            if (mAccessToken.isSessionValid()) {
        		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
        		String date=format.format(new Date(mAccessToken.getExpiresTime())); 
                AccessTokenKeeper.keepAccessToken(mSnsSDK.getContext(), mAccessToken);
                LogUtil.w("sina auth success: "+"\r\n"
    					+"expires_in: "+expires_in+"\r\n"
    					+"有效期："+date+
    					" mUid:"+mUid);
                // After STATUS is set to success, the profile fetch with customData "auto" and the
                // share replay start before the login callback below is sent, and both run
                // asynchronously.
                intent.putExtra("STATUS", Status.STATUS_SUCCESS);
                //登录成功后获取用户数据
                requestMyData("auto");
                //执行上个方法
                goAheadLastMethod(mLastMethodArgs);
            } else {
            	intent.putExtra("STATUS", Status.STATUS_ERROR);
                intent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
                intent.putExtra("ERROR_MESSAGE", "auth completed,but session is not Valid");
            }
            // Both branches share this tail, so the caller always gets exactly one METHOD_LOGIN
            // callback from onComplete, success or error.
            intent.putExtra("CUSTOM_DATA", customData);
            intent.putExtra("METHOD_TYPE", MethodType.METHOD_LOGIN);
            // The generic sendCallback is used here, instead of sendSuccessCallback, so one intent
            // can carry either status.
            mSnsSDK.sendCallback(intent);
		}
		@Override
		public void onError(WeiboDialogError e) {
			LogUtil.w("sina auth error : %s",e.getMessage()) ;
			mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_LOGIN, ErrorCode.UNKNOWN, "sina auth error : %s"+e.getMessage());
		}
	
		@Override
		public void onCancel() {
			LogUtil.w("sina auth cancel ") ;
			mSnsSDK.sendCancelCallback(customData, MethodType.METHOD_LOGIN);
		}
		
		@Override
		 public void onWeiboException(WeiboException e) {
			LogUtil.w("sina auth exception %s",e.getMessage()) ;
			mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_LOGIN, ErrorCode.UNKNOWN, "sina auth exception : %s"+e.getMessage());
		 }
		}
	
	/**
	 * Replays the method that share parked before login; only METHOD_SHARE is handled, and a null
	 * bundle or any other type does nothing.
	 */
	private void goAheadLastMethod(Bundle lastMethodArgs){
		if(lastMethodArgs != null){
			String customData = lastMethodArgs.getString("CUSTOM_DATA");
			int methodType = lastMethodArgs.getInt("METHOD_TYPE");
			// getInt returns 0 when METHOD_TYPE is missing, which reaches default unless 0 is
			// METHOD_SHARE.
			switch (methodType) {
			case MethodType.METHOD_SHARE:
				boolean silent = lastMethodArgs.getBoolean("silent");
				if(lastMethodArgs.containsKey("args")){
					LogUtil.d("lastMethodArgs containsKey args");
				}
				LogUtil.d("lastMethodArgs message:"+lastMethodArgs.getString("message"));
				Bundle args = lastMethodArgs.getBundle("args");
				LogUtil.d("lastMethodArgs args is null:%s",args==null);
				// Called with autoLogin=true; since the session is now valid, share takes its
				// direct branch instead of logging in again.
				share(customData, args, true, silent);
			default:
				break;
			}
		}
	}
	
	/**
	 * Result interface for inviteSingleFriends; canceled is declared but no path in this class
	 * calls it.
	 */
	public interface InviteFriendCallBack{
		public void success();
		public void error(int errorCode,String errorMessage);
		public void canceled();
	}
	
}
