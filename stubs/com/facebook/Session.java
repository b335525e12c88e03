/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): the login session. One session is active. A
 * new session reads the app id from the manifest meta-data com.facebook.sdk.ApplicationId and
 * loads the token saved in the app's preferences. A login or a request for more permissions is
 * handed over to the Facebook app's login screen for a result; onActivityResult reads the
 * Intent it returns: extras access_token and granted_scopes (comma separated), or error.
 */
package com.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
	/** The Facebook app, and its login screen that logins are handed over to. */
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String LOGIN_ACTIVITY = "com.facebook.katana.ProxyAuth";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_GRANTED_SCOPES = "granted_scopes";
	public static final String EXTRA_ERROR = "error";
	private static final String TOKEN_PREFS = "com.facebook.sdk.TokenCache";
	private static final String SAVE_KEY = "com.facebook.sdk.Session";

	private static Session activeSession;
	/** Callbacks (of UiLifecycleHelper) that hear every state change of the active session. */
	private static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private final Context context;
	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private List<String> permissions = new ArrayList<String>();
	/** Callbacks of this session, the open request's among them: they hear every later state change too. */
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private boolean reauthorizing;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		final Activity activity;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public final OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.activity = activity;
			this.permissions = Arrays.asList(permissions);
		}
	}

	public Session(Context context) {
		this.context = context;
		String appId = null;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			appId = metaData == null ? null : metaData.getString(APPLICATION_ID_PROPERTY);
		} catch (PackageManager.NameNotFoundException e) {
			// no app id
		}
		applicationId = appId;
		SharedPreferences prefs = tokenPrefs();
		accessToken = prefs.getString(EXTRA_ACCESS_TOKEN, null);
		if (accessToken != null) {
			permissions = split(prefs.getString(EXTRA_GRANTED_SCOPES, ""));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** A new active session, opened for read when it loaded a token or may show the login screen. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		// This always becomes the active session and is returned. The SDK instead returns null,
		// leaving the active session alone, when there is no token and no login UI.
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	/**
	 * The session saveSession put into a saved instance state, or null. The token caching
	 * strategy is not used: the token lives in the app's preferences.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback,
			Bundle bundle) {
		Bundle saved = bundle.getBundle(SAVE_KEY);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(saved.getString("state"));
		session.accessToken = saved.getString(EXTRA_ACCESS_TOKEN);
		session.permissions = saved.getStringArrayList(EXTRA_GRANTED_SCOPES);
		session.reauthorizing = saved.getBoolean("reauthorizing");
		if (callback != null) {
			session.callbacks.add(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			Bundle saved = new Bundle();
			saved.putString("state", session.state.name());
			saved.putString(EXTRA_ACCESS_TOKEN, session.accessToken);
			saved.putStringArrayList(EXTRA_GRANTED_SCOPES, new ArrayList<String>(session.permissions));
			saved.putBoolean("reauthorizing", session.reauthorizing);
			bundle.putBundle(SAVE_KEY, saved);
		}
	}

	static void followActiveSession(StatusCallback callback, boolean follow) {
		activeSessionCallbacks.remove(callback);
		if (follow) {
			activeSessionCallbacks.add(callback);
		}
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public final String getApplicationId() {
		return applicationId;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final List<String> getPermissions() {
		return permissions;
	}

	/** A loaded token opens at once; a new session hands over to the Facebook login screen. */
	public final void openForRead(OpenRequest openRequest) {
		// There is no state check here. The SDK throws when the session is not CREATED or
		// CREATED_TOKEN_LOADED.
		if (openRequest.callback != null && !callbacks.contains(openRequest.callback)) {
			callbacks.add(openRequest.callback);
		}
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			changeState(SessionState.OPENED, null);
			return;
		}
		changeState(SessionState.OPENING, null);
		// Without the Facebook app, this fails the login. The SDK's default behaviour falls back
		// to a web login dialog.
		if (!handOver(openRequest.activity, new ArrayList<String>())) {
			changeState(SessionState.CLOSED_LOGIN_FAILED,
					new FacebookAuthorizationException("The Facebook app is not installed"));
		}
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		// There is no check that the session is open. The SDK throws when it is not.
		reauthorizing = handOver(newPermissionsRequest.activity, newPermissionsRequest.permissions);
	}

	/** Reads the login screen's answer to this session's open or permission request. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || (state != SessionState.OPENING && !reauthorizing)) {
			return false;
		}
		String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
		Exception exception = null;
		if (resultCode != Activity.RESULT_OK) {
			exception = new FacebookOperationCanceledException("Log in attempt was canceled.");
		} else if (token == null) {
			String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
			exception = new FacebookAuthorizationException(error != null ? error : "No access token");
		} else {
			accessToken = token;
			for (String permission : split(data.getStringExtra(EXTRA_GRANTED_SCOPES))) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
			tokenPrefs().edit().putString(EXTRA_ACCESS_TOKEN, accessToken)
					.putString(EXTRA_GRANTED_SCOPES, TextUtils.join(",", permissions)).apply();
		}
		if (state == SessionState.OPENING) {
			changeState(exception == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED, exception);
		} else {
			// Refused permissions leave the session as it is.
			reauthorizing = false;
			if (exception == null) {
				changeState(SessionState.OPENED_TOKEN_UPDATED, null);
			}
		}
		return true;
	}

	public final void closeAndClearTokenInformation() {
		tokenPrefs().edit().clear().apply();
		accessToken = null;
		permissions = new ArrayList<String>();
		changeState(SessionState.CLOSED, null);
	}

	private boolean handOver(Activity activity, List<String> scope) {
		Intent intent = new Intent().setClassName(FACEBOOK_PACKAGE, LOGIN_ACTIVITY)
				.putExtra("client_id", applicationId).putExtra("scope", TextUtils.join(",", scope))
				.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
		try {
			activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		// The active session's followers, attached first, hear a change before this session's own callbacks.
		List<StatusCallback> hearers = new ArrayList<StatusCallback>();
		if (this == activeSession) {
			hearers.addAll(activeSessionCallbacks);
		}
		for (StatusCallback callback : callbacks) {
			if (!hearers.contains(callback)) {
				hearers.add(callback);
			}
		}
		// Callbacks run at once on the calling thread here. The SDK posts them through a handler.
		for (StatusCallback callback : hearers) {
			callback.call(this, newState, exception);
		}
	}

	private SharedPreferences tokenPrefs() {
		return context.getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE);
	}

	private static List<String> split(String list) {
		List<String> result = new ArrayList<String>();
		if (!TextUtils.isEmpty(list)) {
			result.addAll(Arrays.asList(list.split(",")));
		}
		return result;
	}
}
