/*
 * Drives ImplFacebook through SnsSDK while the test plays the Facebook login and dialog screens.
 * Each screen the SDK starts for a result is checked by class name and answered through
 * sdk.onActivityResult, using the request code saved from it. Graph API calls go to a local
 * HttpServer, started once per JVM, whose URL replaces the graph base URL. The server logs each
 * request as method, path, and body or query, and answers from a map keyed by method and path. It
 * sends a 400 error body when no answer is set or the answer contains "error". Every SDK report is
 * a broadcast of the callback PendingIntent, collected in results and picked out by method type
 * with await.
 */
package com.brasaria.sdk.snssdk.impl.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.info.UserInfo;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.android.FbDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** ImplFacebook as SnsSDK creates it, the Facebook app played by the test, the graph API by a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ImplFacebookTest {
	/**
	 * Action of the callback broadcast; the receiver registered in setUp listens for this action
	 * only.
	 */
	private static final String RESULT = "com.brasaria.test.FACEBOOK_RESULT";
	private static final String ME = "{\"id\":\"42\",\"name\":\"Ann\",\"picture\":\"http://img/ann.png\"}";
	/**
	 * Static: created on the first setUp and kept for the whole JVM; answers and calls are shared
	 * with the server's handler threads, hence the concurrent collections.
	 */
	private static HttpServer server;
	private static final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private static final List<String> calls = new CopyOnWriteArrayList<String>();

	private Activity activity;
	private PendingIntent callback;
	private SnsSDK sdk;
	/**
	 * Filled by the receiver while the main looper is idled, and emptied by await and loginWith.
	 */
	private final List<Intent> results = new ArrayList<Intent>();
	/**
	 * Request code of the last screen handed over, reused by answer().
	 */
	private int requestCode;

	@Before
	public void setUp() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					// Key such as "GET /me"; only the path is used, so query parameters never
					// change which answer is picked.
					String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
					String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					// A POST logs its body; a GET has none and logs the raw query, where
					// access_token and fields appear.
					calls.add(key + " " + (body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body));
					String answer = answers.get(key);
					byte[] out = (answer != null ? answer : "{\"error\":{\"message\":\"no " + key + "\"}}").getBytes(StandardCharsets.UTF_8);
					// 400 for a missing answer or one that contains "error", otherwise 200, so a
					// test can make the graph fail just by changing answers.
					exchange.sendResponseHeaders(answer == null || answer.contains("\"error\"") ? 400 : 200, out.length);
					exchange.getResponseBody().write(out);
					exchange.close();
				}
			});
			server.start();
		}
		// Reset every test, since the map and list are static and a test may change the /me
		// answer.
		calls.clear();
		answers.put("GET /me", ME);
		answers.put("POST /me/feed", "{\"id\":\"42_7\"}");
		// Sends every graph request to the local server's port.
		Settings.setGraphBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent);
			}
		}, new IntentFilter(RESULT));
		// Mutable, so the extras the SDK reports with, such as METHOD_TYPE and STATUS, can be
		// filled into the broadcast.
		callback = PendingIntent.getBroadcast(activity, 0, new Intent(RESULT), PendingIntent.FLAG_MUTABLE);
		sdk = new SnsSDK(activity, SnsSDK.ThirdPartyTag.FACEBOOK, "key", callback, null);
	}

	@After
	public void tearDown() throws InterruptedException {
		// graph requests still under way (e.g. the my data of a login) answer in this test
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("Facebook Request"))
				t.join(10000);
		// Idles after the joins so results those threads posted are delivered before the SDK is
		// destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		sdk.onDestroy();
		// The active session is static, so it is cleared to start the next test with none.
		Session.setActiveSession(null);
	}

	private Intent handedOver(String screen) {
		// If nothing was started this is null and the next line throws a NullPointerException.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen, started.intent.getComponent().getClassName());
		requestCode = started.requestCode;
		return started.intent;
	}

	private void answer(int resultCode, Intent data) {
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	private static Intent token(String token, String scopes) {
		// The extras the login screen answers with here: the token and a comma-separated list of
		// granted scopes.
		return new Intent().putExtra("access_token", token).putExtra("granted_scopes", scopes);
	}

	/** Logs in through the Facebook login screen; the session listener's my-data request is awaited. */
	private void loginWith(String scopes) {
		// onCreate comes before the first login or request in every flow here.
		sdk.onCreate(null);
		sdk.login("c");
		handedOver(Session.LOGIN_ACTIVITY);
		answer(Activity.RESULT_OK, token("T", scopes));
		// Login also asks for my data; awaiting that result lets its graph call finish, and then
		// results and calls are cleared so the test sees only its own.
		await(SnsSDK.MethodType.METHOD_REQUEST_MY_DATA);
		results.clear();
		calls.clear();
	}

	/**
	 * Idles the looper, scans results for the first one whose METHOD_TYPE matches and removes it,
	 * leaving the others, so a second await returns the next match; fails after 10 s, listing what
	 * did arrive.
	 */
	private Intent await(int methodType) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent result : results) {
				if (result.getIntExtra("METHOD_TYPE", -1) == methodType) {
					results.remove(result);
					return result;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("no result of method " + methodType + " in " + results);
		return null;
	}

	private static Bundle share() {
		Bundle args = new Bundle();
		args.putString("link", "http://game/tank");
		args.putString("message", "hi");
		return args;
	}

	@Test
	public void savedTokenOpensWithoutUiAndAsksMyData() {
		// After one login, a new SDK and onCreate must reopen the saved token without starting any
		// screen, then report my data and a login, with the graph call carrying token T.
		loginWith("public_profile");
		sdk.onDestroy();
		Session.setActiveSession(null);
		sdk = new SnsSDK(activity, SnsSDK.ThirdPartyTag.FACEBOOK, "key", callback, null);
		sdk.onCreate(null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(sdk.isSessionValid());
		assertEquals("Ann", ((UserInfo) await(SnsSDK.MethodType.METHOD_REQUEST_MY_DATA).getParcelableExtra("DATA")).nickName);
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, await(SnsSDK.MethodType.METHOD_LOGIN).getIntExtra("STATUS", -1));
		assertTrue(calls.get(0), calls.get(0).startsWith("GET /me ") && calls.get(0).contains("access_token=T"));
	}

	@Test
	public void loginHandsOverAndTheTokenReportsLogin() {
		sdk.onCreate(null);
		sdk.login("c");
		assertEquals("100000000000000", handedOver(Session.LOGIN_ACTIVITY).getStringExtra("client_id"));
		// RESULT_OK with token T finishes the login; two login reports follow, and only the second
		// carries the custom data "c".
		answer(Activity.RESULT_OK, token("T", "public_profile"));
		assertNull(await(SnsSDK.MethodType.METHOD_LOGIN).getStringExtra("CUSTOM_DATA")); // the session listener's report comes first
		Intent login = await(SnsSDK.MethodType.METHOD_LOGIN);
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, login.getIntExtra("STATUS", -1));
		assertEquals("c", login.getStringExtra("CUSTOM_DATA"));
		assertEquals("T", sdk.getAccessToken());
	}

	@Test
	public void canceledLoginReportsNoLogin() {
		sdk.onCreate(null);
		sdk.login("c");
		handedOver(Session.LOGIN_ACTIVITY);
		// After a cancel only logout reports may arrive, and the active session ends in
		// CLOSED_LOGIN_FAILED.
		answer(Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent result : results) {
			assertEquals(SnsSDK.MethodType.METHOD_LOGOUT, result.getIntExtra("METHOD_TYPE", -1));
		}
		assertFalse(sdk.isSessionValid());
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
	}

	@Test
	public void logoutClosesClearsAndReportsLogout() {
		loginWith("public_profile");
		sdk.logout("c");
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, await(SnsSDK.MethodType.METHOD_LOGOUT).getIntExtra("STATUS", -1));
		assertFalse(sdk.isSessionValid());
		// A new Session on the same activity starts as CREATED, which shows that no token was left
		// saved.
		assertEquals(SessionState.CREATED, new Session(activity).getState());
	}

	@Test
	public void myDataBecomesUserInfo() {
		loginWith("public_profile");
		sdk.requestMyData("d");
		Intent result = await(SnsSDK.MethodType.METHOD_REQUEST_MY_DATA);
		UserInfo user = result.getParcelableExtra("DATA");
		assertEquals("42", user.userId);
		assertEquals("Ann", user.nickName);
		assertEquals("http://img/ann.png", user.headUrl);
		assertEquals("d", result.getStringExtra("CUSTOM_DATA"));
		// The fields list id,name,picture appears URL-encoded in the query.
		assertTrue(calls.get(0), calls.get(0).contains("fields=id%2Cname%2Cpicture"));
		// picture may also be an object holding data.url; headUrl then takes that URL.
		answers.put("GET /me", "{\"id\":\"42\",\"picture\":{\"data\":{\"url\":\"http://img/a.png\"}}}");
		sdk.requestMyData("d");
		assertEquals("http://img/a.png", ((UserInfo) await(SnsSDK.MethodType.METHOD_REQUEST_MY_DATA).getParcelableExtra("DATA")).headUrl);
	}

	@Test
	public void myDataErrorsAndNeedLogin() {
		sdk.onCreate(null);
		sdk.requestMyData("d");
		Intent result = await(SnsSDK.MethodType.METHOD_REQUEST_MY_DATA);
		assertEquals(SnsSDK.Status.STATUS_ERROR, result.getIntExtra("STATUS", -1));
		assertEquals("requestMyData need login", result.getStringExtra("ERROR_MESSAGE"));
		loginWith("public_profile");
		// The error body gets status 400, and the result is an error whose message contains the
		// graph's message.
		answers.put("GET /me", "{\"error\":{\"message\":\"token expired\",\"code\":190}}");
		sdk.requestMyData("d");
		result = await(SnsSDK.MethodType.METHOD_REQUEST_MY_DATA);
		assertEquals(SnsSDK.Status.STATUS_ERROR, result.getIntExtra("STATUS", -1));
		assertTrue(result.getStringExtra("ERROR_MESSAGE").contains("token expired"));
	}

	@Test
	public void feedDialogResultIsReportedAsShare() {
		loginWith("publish_actions");
		sdk.share("s", share(), false, false);
		// With publish_actions granted, share opens the feed dialog, and its params carry the link
		// and the session token.
		Intent dialog = handedOver(FbDialog.DIALOG_ACTIVITY);
		assertEquals("feed", dialog.getStringExtra("action"));
		Bundle params = dialog.getBundleExtra("params");
		assertEquals("http://game/tank", params.getString("link"));
		assertEquals("T", params.getString("access_token"));
		// post_id means success; a cancel gives STATUS_CANCELED; an error extra gives STATUS_ERROR
		// even with RESULT_OK.
		answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "42_9"));
		Intent result = await(SnsSDK.MethodType.METHOD_SHARE);
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, result.getIntExtra("STATUS", -1));
		assertEquals("s", result.getStringExtra("CUSTOM_DATA"));

		sdk.share("s", share(), false, false);
		handedOver(FbDialog.DIALOG_ACTIVITY);
		answer(Activity.RESULT_CANCELED, null);
		assertEquals(SnsSDK.Status.STATUS_CANCELED, await(SnsSDK.MethodType.METHOD_SHARE).getIntExtra("STATUS", -1));
		sdk.share("s", share(), false, false);
		handedOver(FbDialog.DIALOG_ACTIVITY);
		answer(Activity.RESULT_OK, new Intent().putExtra("error", "spam"));
		assertEquals(SnsSDK.Status.STATUS_ERROR, await(SnsSDK.MethodType.METHOD_SHARE).getIntExtra("STATUS", -1));
	}

	@Test
	public void shareWithoutPermissionAsksAndRunsOnceTheTokenIsUpdated() {
		loginWith("public_profile");
		sdk.share("s", share(), false, false);
		// Without publish_actions, share first asks for it through the login screen, and the new
		// token T2 then goes into the feed dialog.
		assertEquals("publish_actions", handedOver(Session.LOGIN_ACTIVITY).getStringExtra("scope"));
		answer(Activity.RESULT_OK, token("T2", "publish_actions"));
		assertEquals("T2", handedOver(FbDialog.DIALOG_ACTIVITY).getBundleExtra("params").getString("access_token"));
		answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "42_9"));
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, await(SnsSDK.MethodType.METHOD_SHARE).getIntExtra("STATUS", -1));
		// Only the one dialog is started, and the permission update adds no login result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue("the token update is no new login: " + results, results.isEmpty());
	}

	@Test
	public void silentSharePostsToMyFeed() {
		loginWith("publish_actions");
		// With the fourth argument true, the share posts straight to /me/feed and no dialog is
		// started.
		sdk.share("s", share(), false, true);
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, await(SnsSDK.MethodType.METHOD_SHARE).getIntExtra("STATUS", -1));
		assertTrue(calls.get(0), calls.get(0).startsWith("POST /me/feed ") && calls.get(0).contains("message=hi")
				&& calls.get(0).contains("access_token=T"));
	}

	@Test
	public void autoLoginLogsInThenShares() {
		sdk.onCreate(null);
		// With the third argument true and no session, share first logs in and then opens the feed
		// dialog.
		sdk.share("s", share(), true, false);
		handedOver(Session.LOGIN_ACTIVITY);
		answer(Activity.RESULT_OK, token("T", "public_profile,publish_actions"));
		handedOver(FbDialog.DIALOG_ACTIVITY);
		answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "42_9"));
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, await(SnsSDK.MethodType.METHOD_SHARE).getIntExtra("STATUS", -1));
	}

	@Test
	public void autoLoginWithoutPublishPermissionSharesOnce() {
		sdk.onCreate(null);
		sdk.share("s", share(), true, false);
		handedOver(Session.LOGIN_ACTIVITY);
		answer(Activity.RESULT_OK, token("T", "public_profile"));
		// When the login grants only public_profile, a second login for publish_actions follows,
		// and after it just one dialog opens.
		assertEquals("publish_actions", handedOver(Session.LOGIN_ACTIVITY).getStringExtra("scope"));
		answer(Activity.RESULT_OK, token("T2", "publish_actions"));
		handedOver(FbDialog.DIALOG_ACTIVITY);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void appRequestsDialogIsReportedAsInvite() {
		sdk.onCreate(null);
		sdk.shareToFriends("f", "join me");
		// Without a login the invite fails at once with an error.
		assertEquals(SnsSDK.Status.STATUS_ERROR, await(SnsSDK.MethodType.METHOD_INVITE_FRIENDS).getIntExtra("STATUS", -1));
		loginWith("public_profile");
		sdk.shareToFriends("f", "join me");
		// Logged in but without the INTERNET permission granted, an error alert is shown instead
		// of the dialog; granting the permission lets the next call open it.
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		sdk.shareToFriends("f", "join me");
		Intent dialog = handedOver(FbDialog.DIALOG_ACTIVITY);
		assertEquals("apprequests", dialog.getStringExtra("action"));
		assertEquals("join me", dialog.getBundleExtra("params").getString("message"));
		// A request extra counts as success, reported with the custom data "f".
		answer(Activity.RESULT_OK, new Intent().putExtra("request", "r1"));
		Intent result = await(SnsSDK.MethodType.METHOD_INVITE_FRIENDS);
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, result.getIntExtra("STATUS", -1));
		assertEquals("f", result.getStringExtra("CUSTOM_DATA"));
	}
}
