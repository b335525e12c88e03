/*
 * Adapts the Facebook Android SDK's Session API to the SDK's Impl contract: login, logout, profile
 * fetch, feed sharing and app-request invites. Outcomes are reported as Intents carrying
 * CUSTOM_DATA, METHOD_TYPE and STATUS extras, passed to SnsSDK.sendCallback. State changes from
 * the lifecycle helper and from per-login callbacks all meet in onSessionStateChange, which
 * decides whether to report, fetch the profile or resume a parked share. A share that lacks
 * publish permission is parked in lastMethodType and lastMethodArgs while permission is requested,
 * and the OPENED_TOKEN_UPDATED transition that follows replays it. The host must forward its
 * lifecycle calls so the helper can finish login and permission flows.
 */
package com.brasaria.sdk.snssdk.impl.facebook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.FbDialog;
import com.facebook.android.Util;
import com.facebook.model.GraphUser;
import com.brasaria.sdk.snssdk.Callbacks;
import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.SnsSDK.ErrorCode;
import com.brasaria.sdk.snssdk.SnsSDK.MethodType;
import com.brasaria.sdk.snssdk.SnsSDK.Status;
import com.brasaria.sdk.snssdk.SnsSDK.ThirdPartyTag;
import com.brasaria.sdk.snssdk.impl.Impl;
import com.brasaria.sdk.snssdk.info.UserInfo;
import com.brasaria.sdk.snssdk.util.LogUtil;

import org.json.JSONObject;

public class ImplFacebook extends Impl {

	/**
	 * Fields asked for by requestMyData; showPublishResult reads back the id, name and picture
	 * from the answer.
	 */
	private static final String USER_FIELDS = "id,name,picture";
	private static final String ME = "me";
	private static final String MY_FEED = "me/feed";
	private static final String MY_FRIENDS = "me/friends";
	private static final String MY_PHOTOS = "me/photos";
	private static final String MY_VIDEOS = "me/videos";
	private static final String MY_APP_REQUEST = "apprequests";
	private static final String SEARCH = "search";
	/**
	 * Checked by hasPublishPermission and requested by requestPublishPermission; when a session
	 * lacks it, a share is parked instead of sent.
	 */
	private static final String PERMISSION = "publish_actions";
	/**
	 * Singleton set by getInstance and cleared by onDestroy, so the next getInstance builds a
	 * fresh helper bound to whichever SnsSDK it is given then.
	 */
	public static ImplFacebook instance;
	public SnsSDK mSnsSDK;
	private UiLifecycleHelper uiHelper;

	/**
	 * Holds the parked share under the keys CUSTOM_DATA, args and silent; written by shareFeed and
	 * shareFeedSilent, read when the token is updated.
	 */
	private Bundle lastMethodArgs;

	/**
	 * Session-wide callback given to UiLifecycleHelper and to the session restored or opened in
	 * onCreate. It reports as LOGIN_BY_SESSION with METHOD_UNKNOWN and null custom data, so an
	 * opened session triggers a profile fetch plus a login or logout status report.
	 */
	private Session.StatusCallback mCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			LogUtil.d("uiHelper callback onSessionStateChange");

			onSessionStateChange(LOGIN_BY_SESSION, null, null, MethodType.METHOD_UNKNOWN, session, state, exception);

		}

	};

	// 100 means no method is waiting for the publish permission
	private int lastMethodType = MethodType.METHOD_UNKNOWN;

	/**
	 * Built only through getInstance; the SnsSDK context must already be available because the
	 * lifecycle helper is created here.
	 */
	private ImplFacebook(SnsSDK snsSDK) {
		mSnsSDK = snsSDK;
		uiHelper = new UiLifecycleHelper(mSnsSDK.getContext(), mCallback);
	}

	@Override
	public int getThirdPartyTag() {
		return ThirdPartyTag.FACEBOOK;
	}

	/**
	 * LOGIN_AUTO comes from the auto-share paths, LOGIN_BY_API from the public login and
	 * LOGIN_BY_SESSION from mCallback; onSessionStateChange branches on them.
	 */
	private static final int LOGIN_AUTO = 0;
	private static final int LOGIN_BY_API = 1;
	private static final int LOGIN_BY_SESSION = 2;

	/**
	 * Central handler for every session transition. It first classifies the change, then replays a
	 * parked share, fetches the profile, or builds a status Intent that is sent only if a STATUS
	 * extra was set.
	 */
	private void onSessionStateChange(int loginType, final String customData, Bundle autoData, int methodType,
			Session session, SessionState state, Exception exception) {
		LogUtil.d("onSessionStateChange");

		boolean isCanceled = false;
		boolean isTokenUpdated = false;
		// A user cancel and an authorization failure are treated alike as canceled, which blocks
		// both the parked-share replay and the profile fetch below.
		if (exception instanceof FacebookOperationCanceledException
				|| exception instanceof FacebookAuthorizationException) {
			LogUtil.d("onSessionStateChange FacebookOperationCanceledException");
			isCanceled = true;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			LogUtil.d("onSessionStateChange state is OPENED_TOKEN_UPDATED");
			isTokenUpdated = true;
		}

		// A token update while a share is parked means the permission request just succeeded. For
		// example, shareFeed without publish_actions parks METHOD_SHARE, the user grants it, the
		// session goes to OPENED_TOKEN_UPDATED, and the share runs here.
		if (!isCanceled && isTokenUpdated && lastMethodType != MethodType.METHOD_UNKNOWN) {
			LogUtil.d("OPENED_TOKEN_UPDATED lastMethodType：%d", lastMethodType);
			switch (lastMethodType) {
			case MethodType.METHOD_SHARE:
				if (lastMethodArgs != null) {
					try {
						String parkedCustomData = lastMethodArgs.getString("CUSTOM_DATA");
						Bundle args = lastMethodArgs.getBundle("args");
						// Cleared before the replay so a later token update does not repeat the
						// share; if the replayed share still lacks permission, it parks itself
						// again.
						lastMethodType = MethodType.METHOD_UNKNOWN;

						// The stored silent flag chooses between the direct Graph post and the
						// dialog, matching the call that was parked.
						boolean isSilent = lastMethodArgs.getBoolean("silent");
						if (isSilent) {
							shareFeedSilent(parkedCustomData, args);
						} else {
							shareFeed(parkedCustomData, args);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("go ahead last method error:%s", e);
					}

				}
				break;

			}
			// The return is reached even when lastMethodArgs is null, so a token update with a
			// parked type still sends nothing.
			return;
		}
		// Openness is read from the active session rather than the session passed in.
		Session lastSession = Session.getActiveSession();
		boolean isOpened = lastSession != null && lastSession.isOpened();
		LogUtil.d("onSessionStateChange Loged in:" + isOpened);

		// Only the session-wide callback fetches the profile. For example, a cached token opened
		// in onCreate leads to requestMyData(null), which reports METHOD_REQUEST_MY_DATA through
		// showPublishResult.
		if (!isCanceled && isOpened && loginType == LOGIN_BY_SESSION && !isTokenUpdated) {

			requestMyData(customData);
		}

		Intent intent = new Intent();
		intent.putExtra("CUSTOM_DATA", customData);
		intent.putExtra("METHOD_TYPE", methodType);
		// For a login call, an auto login reports no status itself because the resumed share
		// reports later; an API login reports success only when the session is open. A canceled or
		// failed login sends nothing.
		if (methodType == MethodType.METHOD_LOGIN) {
			if (isOpened) {
				if (loginType == LOGIN_AUTO) {
					if (autoData != null) {
						try {

							// autoData is built by autoShareFeed and autoShareFeedSilent; its
							// silent key is isSilent, not the silent used by lastMethodArgs.
							int autoMethodType = autoData.getInt("METHOD_TYPE");
							Bundle args = autoData.getBundle("args");
							LogUtil.d("after login ,receive autoMethodType:%d ", autoMethodType);
							switch (autoMethodType) {
							case MethodType.METHOD_SHARE:
								boolean isSilent = autoData.getBoolean("isSilent");
								if (isSilent) {
									// The session is open at this point, so the auto-share
									// method's isSessionValid check passes and the share runs
									// without another login.
									autoShareFeedSilent(customData, args);
								} else {
									autoShareFeed(customData, args);
								}

								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("after auto login error:%s", e);
						}
					}
				} else if (loginType == LOGIN_BY_API) {
					LogUtil.d("start requestPublishPermission,state:%s", state);
					intent.putExtra("STATUS", Status.STATUS_SUCCESS);
				}
			}

		} else if (methodType == MethodType.METHOD_LOGOUT || isTokenUpdated) {

		} else {

			// Session-wide changes report the current state as a login or logout. For example, the
			// CLOSED transition after logout arrives here and sends METHOD_LOGOUT with success.
			intent.putExtra("METHOD_TYPE", isOpened ? MethodType.METHOD_LOGIN : MethodType.METHOD_LOGOUT);
			intent.putExtra("STATUS", Status.STATUS_SUCCESS);
		}
		// The logout-method path, token updates, auto logins and unopened logins never set STATUS,
		// so nothing is sent for them.
		if (intent.hasExtra("STATUS")) {
			mSnsSDK.sendCallback(intent);
		}
	}

	/**
	 * Lazily creates the singleton; once it exists, the SnsSDK argument is ignored until onDestroy
	 * clears the field.
	 */
	public static ImplFacebook getInstance(SnsSDK snsSDK) {
		if (instance == null) {
			instance = new ImplFacebook(snsSDK);
		}
		return instance;
	}

	@Override
	public String getAccessToken() {
		String accessToken = null;
		Session session = Session.getActiveSession();
		if (session != null) {
			accessToken = session.getAccessToken();

		} else {
			LogUtil.w("getAccessToken,mFacebook is null");
		}
		return accessToken;
	}

	private boolean hasPublishPermission(Session mSession) {
		// A null session counts as lacking permission.
		return mSession != null && mSession.getPermissions().contains(PERMISSION);
	}

	private void requestPublishPermission(Session mSession) {
		LogUtil.d("requestPublishPermission");
		// The grant is not returned here; it arrives as a session transition, and
		// OPENED_TOKEN_UPDATED drives the parked-share replay in onSessionStateChange.
		mSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(mSnsSDK.getContext(), PERMISSION));
	}

	@Override
	public void login(String customData) {
		login(customData, null, LOGIN_BY_API);
	}

	/**
	 * Each call gets its own MySessionStatusCallback, so customData, autoData and loginType travel
	 * with that login to onSessionStateChange.
	 */
	private void login(String customData, Bundle autoData, int loginType){
		MySessionStatusCallback mSessionCallback = new MySessionStatusCallback(loginType, customData, autoData,
				MethodType.METHOD_LOGIN);
		
		Session mSession = Session.getActiveSession();
		// Expects onCreate to have set an active session. One that was never opened or closed is
		// opened for read in place; otherwise openActiveSession is called with login UI allowed.
		if (!mSession.isOpened() && !mSession.isClosed()) {
			mSession.openForRead(new Session.OpenRequest(mSnsSDK.getContext()).setCallback(mSessionCallback));
		} else {
			Session.openActiveSession(mSnsSDK.getContext(), true, mSessionCallback);
		}
	}
	
	@Override
	public void logout(String customData) {
		Session mSession = Session.getActiveSession();
		if (!mSession.isClosed()) {
			mSession.closeAndClearTokenInformation();
		}
	}

	@Override
	public void requestMyData(final String customData) {
		Session mSession = Session.getActiveSession();
		if (mSession != null && mSession.isOpened()) {
			Bundle params = new Bundle();
			params.putString("fields", USER_FIELDS);
			Request request = new Request(mSession, ME, params, HttpMethod.GET, new Request.Callback() {
				public void onCompleted(Response response) {
					showPublishResult(customData, MethodType.METHOD_REQUEST_MY_DATA, response);
				}
			});
			request.executeAsync();
			LogUtil.w("start requestMyData");
		} else {
			LogUtil.w("requestMyData need login");
			Intent mIntent = new Intent();
			mIntent.putExtra("CUSTOM_DATA", customData);
			mIntent.putExtra("METHOD_TYPE", MethodType.METHOD_REQUEST_MY_DATA);
			mIntent.putExtra("STATUS", Status.STATUS_ERROR);
			mIntent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
			mIntent.putExtra("ERROR_MESSAGE", "requestMyData need login");
			mSnsSDK.sendCallback(mIntent);
		}
	}

	/**
	 * Shared result reporter for Graph requests. A response carrying an error becomes STATUS_ERROR
	 * with its text; otherwise the status is success, and a profile fetch additionally attaches a
	 * UserInfo.
	 */
	private void showPublishResult(String customData, int type, Response response) {
		LogUtil.d("showPublishResult customData:%s methodType:%d", customData, type);
		Intent mIntent = new Intent();
		mIntent.putExtra("CUSTOM_DATA", customData);
		mIntent.putExtra("METHOD_TYPE", type);
		if (response != null && response.getError() != null) {
			mIntent.putExtra("STATUS", Status.STATUS_ERROR);
			mIntent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
			mIntent.putExtra("ERROR_MESSAGE", response.getError().toString());
		} else {
			mIntent.putExtra("STATUS", Status.STATUS_SUCCESS);
			switch (type) {
			case MethodType.METHOD_REQUEST_MY_DATA:
				GraphUser user = response.getGraphObjectAs(GraphUser.class);

				// A missing GraphUser turns the earlier success into an error, since a later
				// putExtra overwrites the STATUS extra.
				if (user != null) {
					Object imgPath = user.getProperty("picture");
					// The graph answers picture as {"data":{"url":...}}: its URL is passed on; a
					// plain string stays as it is.
					if (imgPath instanceof JSONObject) {
						JSONObject data = ((JSONObject) imgPath).optJSONObject("data");
						imgPath = data != null ? data.opt("url") : null;
					}
					// UserInfo gets a null first argument, then the Facebook id, name and picture
					// URL; a missing picture stays null.
					UserInfo mUserInfo = new UserInfo(null, user.getId(), user.getName(), imgPath != null ? imgPath.toString() : null);
					mIntent.putExtra("DATA", mUserInfo);
				} else {

					mIntent.putExtra("STATUS", Status.STATUS_ERROR);
					mIntent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
					mIntent.putExtra("ERROR_MESSAGE", "usre info is null");
				}
				break;
			}
		}
		mSnsSDK.sendCallback(mIntent);
	}

	

	
	/**
	 * Shows the web feed dialog for an open session that has publish permission. Without
	 * permission it parks the call and asks for permission, and without an open session it reports
	 * an error.
	 */
	public void shareFeed(final String customData, Bundle  args) {
		LogUtil.d("start shareFeed");
		Session mSession = Session.getActiveSession();
		if (mSession != null && mSession.isOpened()) {
			if (hasPublishPermission(mSession)) {
				// The action is fixed to feed, so the params receive app_id and access_token.
				final String action = "feed";
				Bundle params = new Bundle();
				params.putString("display", "touch");
				params.putString("redirect_uri", "fbconnect://success");
				if (action.equals("oauth")) {
					params.putString("type", "user_agent");
					params.putString("client_id", mSession.getApplicationId());
				} else {
					params.putString("app_id", mSession.getApplicationId());
					params.putString("access_token", mSession.getAccessToken());
				}
				// Only caption, link, description, picture and name are copied from args; other
				// keys are ignored, and null args shows the dialog with only the base params.
				if(args != null){
					if(args.containsKey("caption")){
						params.putString("caption", args.getString("caption"));
					}
					if(args.containsKey("link")){
						params.putString("link", args.getString("link"));
					}
					if(args.containsKey("description")){
						params.putString("description", args.getString("description"));
					}
					if(args.containsKey("picture")){
						params.putString("picture", args.getString("picture"));
					}
					if(args.containsKey("name")){
						params.putString("name", args.getString("name"));
					}
				}

				// The listener tags its result as METHOD_SHARE, and this callback adds the
				// caller's custom data before forwarding it.
				FacebookDialogListener listener = new FacebookDialogListener(new Callbacks.RequestCallback() {

					@Override
					public void requestComplete(Intent intent) {
						intent.putExtra("CUSTOM_DATA", customData);
						if (mSnsSDK != null) {
							mSnsSDK.sendCallback(intent);
						} else {
							LogUtil.w("shareToFriends Complete,mSnsSDK is null");
						}
					}
				}, MethodType.METHOD_SHARE);

				FbDialog dialog = new FbDialog(mSnsSDK.getContext(), action, params, listener);
				dialog.show();

			} else {
				LogUtil.d("shareFeed,but has not publish permission");
				// Only one share can wait: a second call before the grant overwrites the first
				// one's parked data.
				lastMethodType = MethodType.METHOD_SHARE;
				try {
					lastMethodArgs = new Bundle();
					lastMethodArgs.putString("CUSTOM_DATA", customData);
					lastMethodArgs.putBundle("args", args);
					lastMethodArgs.putBoolean("silent", false);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("save last method object error:%s", e);
				}
				requestPublishPermission(mSession);
			}
		} else {
			LogUtil.w("shareFeed need login");
			Intent mIntent = new Intent();
			mIntent.putExtra("CUSTOM_DATA", customData);
			mIntent.putExtra("METHOD_TYPE", MethodType.METHOD_SHARE);
			mIntent.putExtra("STATUS", Status.STATUS_ERROR);
			mIntent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
			mIntent.putExtra("ERROR_MESSAGE", "shareFeed need login");
			mSnsSDK.sendCallback(mIntent);
		}
	}
	/**
	 * Posts args unchanged as Graph parameters to me/feed and reports through showPublishResult.
	 * It parks the call with silent set to true when permission is missing.
	 */
	public void shareFeedSilent(final String customData, Bundle  args) {
		LogUtil.d("start shareFeedSilent args",args);
		Session mSession = Session.getActiveSession();
		if (mSession != null && mSession.isOpened()) {
			if (hasPublishPermission(mSession)) {
				 Request request = new Request(Session.getActiveSession(), MY_FEED, args, HttpMethod.POST, new Request.Callback() {
					public void onCompleted(Response response) {
						showPublishResult(customData, MethodType.METHOD_SHARE, response);
					}
				});
				 Request.executeBatchAsync(request);
			} else {
				LogUtil.d("shareFeed,but has not publish permission");
				lastMethodType = MethodType.METHOD_SHARE;
				lastMethodArgs = new Bundle();
				lastMethodArgs.putString("CUSTOM_DATA", customData);
				lastMethodArgs.putBundle("args", args);
				lastMethodArgs.putBoolean("silent", true);
				
				requestPublishPermission(mSession);
			}
		} else {
			LogUtil.w("shareFeed need login");
			Intent mIntent = new Intent();
			mIntent.putExtra("CUSTOM_DATA", customData);
			mIntent.putExtra("METHOD_TYPE", MethodType.METHOD_SHARE);
			mIntent.putExtra("STATUS", Status.STATUS_ERROR);
			mIntent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
			mIntent.putExtra("ERROR_MESSAGE", "shareFeed need login");
			mSnsSDK.sendCallback(mIntent);
		}
	}

	/**
	 * With an open session it shares at once. Otherwise it logs in with autoData describing the
	 * share, and onSessionStateChange resumes it under LOGIN_AUTO once the session opens.
	 */
	public void autoShareFeed(String customData, Bundle  data) {
		LogUtil.d("start autoShareFeed");
		if (isSessionValid()) {
			shareFeed(customData, data);
		} else {
			Bundle autoData = new Bundle();
			try {
				autoData.putInt("METHOD_TYPE", MethodType.METHOD_SHARE);
				autoData.putBundle("args", data);
				autoData.putBoolean("isSilent", false);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("prase auto share jObject error:%s", e);
			}
			login(customData, autoData, LOGIN_AUTO);
			LogUtil.w("shareFeed need login");
		}
	}

	
	/**
	 * Silent twin of autoShareFeed; the parked isSilent flag routes the resumed call to
	 * shareFeedSilent.
	 */
	public void autoShareFeedSilent(String customData, Bundle  data) {
		LogUtil.d("start autoShareFeed");
		if (isSessionValid()) {
			shareFeedSilent(customData, data);
		} else {
			Bundle autoData = new Bundle();
			try {
				autoData.putInt("METHOD_TYPE", MethodType.METHOD_SHARE);
				autoData.putBundle("args", data);
				autoData.putBoolean("isSilent", true);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("prase auto share jObject error:%s", e);
			}
			login(customData, autoData, LOGIN_AUTO);
			LogUtil.w("shareFeed need login");
		}
	}

	@Override
	public void share(String customData, Bundle shareData, boolean autoLogin, boolean silent) {
		if (autoLogin) {
			if (silent) {
				autoShareFeedSilent(customData, shareData);
			} else {
				autoShareFeed(customData, shareData);
			}
		} else if (silent) {
			shareFeedSilent(customData, shareData);
		} else {
			shareFeed(customData, shareData);
		}
	}

	@Override
	public void shareToFriends(final String customData, final String message) {
		LogUtil.d("shareToFriends message:%s", message);
		final String action = MY_APP_REQUEST;

		Session mSession = Session.getActiveSession();
		if (mSession != null && mSession.isOpened()) {
			final Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("display", "touch");
			params.putString("redirect_uri", "fbconnect://success");
			if (action.equals("oauth")) {
				params.putString("type", "user_agent");
				params.putString("client_id", mSession.getApplicationId());
			} else {
				params.putString("app_id", mSession.getApplicationId());
				params.putString("access_token", mSession.getAccessToken());
			}
			if (this.mSnsSDK.getContext().checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				Util.showAlert(this.mSnsSDK.getContext(), "Error", "Application requires permission to access the Internet");
			} else {
				FacebookDialogListener listener = new FacebookDialogListener(new Callbacks.RequestCallback() {

					@Override
					public void requestComplete(Intent intent) {
						intent.putExtra("CUSTOM_DATA", customData);
						if (mSnsSDK != null) {
							mSnsSDK.sendCallback(intent);
						} else {
							LogUtil.w("shareToFriends Complete,mSnsSDK is null");
						}
					}
				}, MethodType.METHOD_INVITE_FRIENDS);

				FbDialog dialog = new FbDialog(this.mSnsSDK.getContext(), action, params, listener);
				dialog.show();
			}

		} else {
			LogUtil.w("shareToFriends need login");
			Intent mIntent = new Intent();
			mIntent.putExtra("CUSTOM_DATA", customData);
			mIntent.putExtra("METHOD_TYPE", MethodType.METHOD_INVITE_FRIENDS);
			mIntent.putExtra("STATUS", Status.STATUS_ERROR);
			mIntent.putExtra("ERROR_CODE", ErrorCode.UNKNOWN);
			mIntent.putExtra("ERROR_MESSAGE", "shareToFriends need login");
			mSnsSDK.sendCallback(mIntent);
		}
	}

	@Override
	public boolean isSessionValid() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	@Override
	public boolean hasMethod(int methodType) {
		switch (methodType) {
		case MethodType.METHOD_LOGIN:
		case MethodType.METHOD_LOGOUT:
		case MethodType.METHOD_SHARE:
		case MethodType.METHOD_REQUEST_MY_DATA:
		case MethodType.METHOD_INVITE_FRIENDS:
			return true;
		}
		return false;
	}

	@Override
	public String getUserPlatformId() {
		// A constant platform identifier returned as is.
		return "0231";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		uiHelper.onCreate(savedInstanceState);
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(mSnsSDK.getContext(), null, mCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(mSnsSDK.getContext());
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(mSnsSDK.getContext()).setCallback(mCallback));
			}
		}
	}

	@Override
	public void onResume() {
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		uiHelper.onDestroy();
		// Clearing the singleton makes the next getInstance build a new helper instead of reusing
		// this destroyed one.
		instance = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login and permission screens return through here; without forwarding, the session never
		// leaves OPENING and no callback fires.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Carries one login's context, its login type, custom data and auto-share data, from login to
	 * onSessionStateChange.
	 */
	public class MySessionStatusCallback implements Session.StatusCallback {
		private String customData;
		private int methodType;
		private Bundle autoData;
		private int loginType;

		public MySessionStatusCallback(int loginType, String customData, Bundle autoData, int methodType) {
			this.customData = customData;
			this.methodType = methodType;
			this.autoData = autoData;
			this.loginType = loginType;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Once its login has opened or failed, later state changes are the session-wide callback's.
			if (state != SessionState.OPENING) {
				session.removeCallback(this);
			}
			onSessionStateChange(loginType, customData, autoData, methodType, session, state, exception);
		}
	}

}
