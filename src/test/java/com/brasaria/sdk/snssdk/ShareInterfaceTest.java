/*
 * Checks how ShareInterface keeps its SDKs: one SnsSDK per platform, held in each Impl class's
 * static instance. Results go to the SDK of the latest share, and onExit destroys every SDK so
 * that later calls reach none of them. RecordingImpl is put into an SDK in place of its platform
 * and logs share, result and destroy calls, so the order of calls can be asserted by comparing
 * strings. The static instances and the Facebook active session are reset around tests because
 * they outlive each test.
 */
package com.brasaria.sdk.snssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brasaria.sdk.snssdk.impl.Impl;
import com.brasaria.sdk.snssdk.impl.sms.ImplSms;
import com.brasaria.sdk.snssdk.impl.weixin.ImplWeiXin;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareInterfaceTest {

	/** Stands in a platform and writes down what reaches it. */
	static class RecordingImpl extends Impl {
		/**
		 * Calls are appended as "share;", "result<code>;" or "destroy;", so their order shows in
		 * one string.
		 */
		final StringBuilder calls = new StringBuilder();
		public void onCreate(Bundle b) {}
		public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.append("result" + requestCode + ";"); }
		public void onResume() {}
		public void onPause() {}
		public void onSaveInstanceState(Bundle b) {}
		public void onDestroy() { calls.append("destroy;"); }
		public void login(String s) {}
		public String getAccessToken() { return null; }
		public void logout(String s) {}
		public boolean isSessionValid() { return false; }
		public void share(String c, Bundle b, boolean p, boolean a) { calls.append("share;"); }
		public void requestMyData(String s) {}
		public String getUserPlatformId() { return null; }
		public boolean hasMethod(int m) { return false; }
		public int getThirdPartyTag() { return 9; }
		public void shareToFriends(String c, String m) {}
	}

	@Test
	public void oneSdkPerPlatformResultsToTheLatestAndExitDestroysAll() {
		// Both fields are static and may still hold an earlier test's instance.
		ImplWeiXin.instance = null;
		ImplSms.instance = null;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle params = new Bundle();
		params.putString(SnsSDK.Params.MESSAGE, "hi");

		ShareInterface.share(game, "", SnsSDK.ThirdPartyTag.WEIXIN, params, new Bundle());
		SnsSDK weixin = ImplWeiXin.instance.snsSDK;
		RecordingImpl wx = new RecordingImpl();
		// Replacing impl after the first share sends every later call on this SDK to the recorder.
		weixin.impl = wx;
		ShareInterface.share(game, "", SnsSDK.ThirdPartyTag.SMS, params, null);
		SnsSDK sms = ImplSms.instance.snsSDK;
		// Each platform gets its own SDK.
		assertNotSame(weixin, sms);
		RecordingImpl sm = new RecordingImpl();
		sms.impl = sm;

		// Result 7 goes to SMS, the platform of the latest share; the next WeChat share reuses the
		// same WeChat SDK (its recorder logs share), and result 8 then goes to WeChat.
		ShareInterface.onActivityResult(7, Activity.RESULT_OK, null);
		ShareInterface.share(game, "", SnsSDK.ThirdPartyTag.WEIXIN, params, new Bundle());
		ShareInterface.onActivityResult(8, Activity.RESULT_OK, null);
		assertEquals("share;result8;", wx.calls.toString());
		assertEquals("result7;", sm.calls.toString());

		// After onExit each recorder ends with destroy, and neither result 9 nor the next SMS
		// share reaches them.
		ShareInterface.onExit();
		ShareInterface.onActivityResult(9, Activity.RESULT_OK, null);
		ShareInterface.share(game, "", SnsSDK.ThirdPartyTag.SMS, params, null);
		assertEquals("share;result8;destroy;", wx.calls.toString());
		assertEquals("result7;destroy;", sm.calls.toString());
	}

	@Test
	public void recreatedActivityGetsANewSdk() {
		ShareInterface.onExit();
		ImplSms.instance = null;
		ShareInterface.share(Robolectric.buildActivity(Activity.class).setup().get(), "", SnsSDK.ThirdPartyTag.SMS, new Bundle(), null);
		Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
		// A share from a new Activity leaves the SDK holding that Activity, not the earlier one.
		ShareInterface.share(recreated, "", SnsSDK.ThirdPartyTag.SMS, new Bundle(), null);
		assertSame(recreated, ImplSms.instance.snsSDK.getContext());
		ShareInterface.onExit();
	}

	@Test
	public void facebookShareStartsItsSdkAndAsksTheLogin() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ShareInterface.onExit();
		// A Facebook share is expected to start Session.LOGIN_ACTIVITY for a result.
		ShareInterface.share(game, "", SnsSDK.ThirdPartyTag.FACEBOOK, new Bundle(), null);
		assertEquals(Session.LOGIN_ACTIVITY, shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
		ShareInterface.onExit();
		// The active session is static, so it is cleared to keep it out of later tests.
		Session.setActiveSession(null);
	}
}
