/*
 * Checks that the SMS share hands the message, and any image, to a messaging app through
 * ACTION_SEND, and reports the outcome to the callback from SnsTestSupport. Each test clears the
 * static ImplSms.instance first and builds a new SnsSDK on a fresh activity.
 */
package com.brasaria.sdk.snssdk.impl.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.SnsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SmsShareTest {
	private Activity game;
	private SnsSDK sdk;

	@Before
	public void setUp() {
		// A static field, so it keeps its value between tests unless cleared here.
		ImplSms.instance = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Runs with no meta bundle.
		sdk = new SnsSDK(game, SnsSDK.ThirdPartyTag.SMS, "game1", SnsTestSupport.callback(), null);
	}

	private void share(String message, String imagePath) {
		Bundle args = new Bundle();
		args.putString(SnsSDK.Params.MESSAGE, message);
		args.putString(SnsSDK.Params.LOCAL_IMG_PATH, imagePath);
		sdk.share("cd", args, true, false);
	}

	@Test
	public void textGoesToTheMessagingAppAndSucceeds() throws Exception {
		// Two apps accept ACTION_SEND for text and images. The test expects the messaging package
		// to be picked over the mail one.
		SnsTestSupport.installApp("com.example.mail", null, Intent.ACTION_SEND, "text/plain", "image/*");
		SnsTestSupport.installApp("com.android.mms", null, Intent.ACTION_SEND, "text/plain", "image/*");
		share("hello", null);
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.android.mms", sent.getPackage()); // the messaging app is preferred
		assertEquals("hello", sent.getStringExtra("sms_body"));
		// Success is already reported once the activity is started, with no answer from the app.
		Intent result = SnsTestSupport.results().get(0);
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, result.getIntExtra(SnsSDK.EXTRA_STATUS, -1));
		assertEquals(SnsSDK.ThirdPartyTag.SMS, result.getIntExtra(SnsSDK.EXTRA_THIRDPARTY_TAG, -1));
	}

	@Test
	public void imageGoesAsAStream() throws Exception {
		SnsTestSupport.installApp("com.android.mms", null, Intent.ACTION_SEND, "text/plain", "image/*");
		share("look", "/sdcard/shot.png");
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("image/*", sent.getType());
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, SnsTestSupport.results().get(0).getIntExtra(SnsSDK.EXTRA_STATUS, -1));
	}

	@Test
	public void withoutAMessagingAppItIsAnError() {
		// With no app installed, nothing is started and an error is reported.
		share("hello", null);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(SnsSDK.Status.STATUS_ERROR, SnsTestSupport.results().get(0).getIntExtra(SnsSDK.EXTRA_STATUS, -1));
	}
}
