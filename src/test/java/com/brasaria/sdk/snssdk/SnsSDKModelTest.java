/*
 * Tests the login upload of SnsSDKModel against a UserCenterServer that listens on the port of
 * SnsSDKModel.USER_CENTER_URL. The server is told which SDK fields it wants for the game key. The
 * upload must send only those fields from the login JSON, together with the interface id, the game
 * key and a deviceMac field, and must pass the server's answer to the callback. uploadLogin polls
 * the main looper because the callback arrives later.
 */
package com.brasaria.sdk.snssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brasaria.sdk.snssdk.impl.weixin.ImplWeiXin;
import com.brasaria.usercenter.UserCenterServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SnsSDKModelTest {
	private static final String LOGIN_DATA = "{\"uid\":\"u42\",\"access_token\":\"tok\",\"screen_name\":\"Li\"}";
	private UserCenterServer server;
	private SnsSDK sdk;

	@Before
	public void setUp() throws Exception {
		// The port comes from the URL the model uploads to, so the model needs no change to reach
		// this server.
		server = new UserCenterServer(new URL(SnsSDKModel.USER_CENTER_URL).getPort());
		ImplWeiXin.instance = null;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// No callback PendingIntent is given; only the model inside the SDK is used.
		sdk = new SnsSDK(game, SnsSDK.ThirdPartyTag.WEIXIN, "game1", null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Uploads the login and waits for the callback; returns what it was called with. */
	private String uploadLogin(String data) throws Exception {
		final AtomicReference<String> answer = new AtomicReference<String>();
		// One-element array so the anonymous callback can set a flag the test reads; the reference
		// holds the result, which may be null.
		final boolean[] called = new boolean[1];
		sdk.snsSDKModel.uploadEventToServer(SnsSDKModel.EventTag.LOGIN, data, new SnsSDKModel.UploadEventToServerCallback() {
			public void onComplete(String result) {
				answer.set(result);
				called[0] = true;
			}
		});
		// Waits up to 30 s, idling the looper every 20 ms so a callback posted there can run.
		long end = System.currentTimeMillis() + 30000;
		while (!called[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("callback", called[0]);
		return answer.get();
	}

	@Test
	public void loginUploadSendsTheAskedParamsAndReturnsTheAnswer() throws Exception {
		// Only uid and access_token are asked for, so screen_name must not be sent.
		server.setDynamicParams("game1", "uid,access_token");
		JSONObject answer = new JSONObject(uploadLogin(LOGIN_DATA));
		assertEquals(0, answer.getInt("code"));
		assertEquals("10001", answer.getString("userId"));

		JSONObject upload = server.logins().get(0);
		assertEquals("0002", upload.getString("interfaceId"));
		assertEquals("game1", upload.getString("gameKey"));
		assertTrue(upload.has("deviceMac"));
		JSONObject params = upload.getJSONObject("sdkParams");
		assertEquals("u42", params.getString("uid"));
		assertEquals("tok", params.getString("access_token"));
		assertFalse(params.has("screen_name"));
	}

	@Test
	public void aMissingKeyKeepsTheParamsPickedBeforeIt() throws Exception {
		// gender is missing from the login data, so only uid is sent: access_token, listed after
		// gender, is left out as well, giving a length of 1.
		server.setDynamicParams("game1", "uid,gender,access_token");
		uploadLogin(LOGIN_DATA);
		JSONObject params = server.logins().get(0).getJSONObject("sdkParams");
		assertEquals("u42", params.getString("uid"));
		assertEquals(1, params.length());
	}

	@Test
	public void anUnreachableUserCenterGivesNull() throws Exception {
		// With the server stopped first the upload cannot connect, and the callback receives null.
		server.stop();
		assertNull(uploadLogin(LOGIN_DATA));
	}
}
