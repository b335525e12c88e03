/*
 * Opens the SMS share dialog through SnsSDK with a pre-filled message and checks what each button
 * does. An SMS app is installed first so that ACTION_SEND with text/plain resolves. The results
 * come back as broadcasts of the callback PendingIntent and are read through
 * SnsTestSupport.results().
 */
package com.brasaria.sdk.snssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.brasaria.sdk.snssdk.impl.sms.ImplSms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
	private Activity game;
	private AlertDialog dialog;

	@Before
	public void setUp() throws Exception {
		// The instance is static, so it is cleared to start each test without the SMS instance of
		// an earlier one.
		ImplSms.instance = null;
		SnsTestSupport.installApp("com.android.mms", null, Intent.ACTION_SEND, "text/plain");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SnsSDK sdk = new SnsSDK(game, SnsSDK.ThirdPartyTag.SMS, "game1", SnsTestSupport.callback(), null);
		Bundle params = new Bundle();
		params.putString(SnsSDK.Params.MESSAGE, "first words");
		sdk.showShareDialog("cd", params, false);
		// Runs posted work so the dialog is up before the latest one is taken.
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void typeAndClick(String text, int button) {
		EditText message = dialog.findViewById(R.id.message);
		// Each test first checks that the MESSAGE param pre-filled the field.
		assertEquals("first words", message.getText().toString());
		message.setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void typedTextIsSharedThroughThePlatform() {
		assertTrue(dialog.isShowing());
		typeAndClick("  my score  ", DialogInterface.BUTTON_POSITIVE);
		// Spaces around the text are trimmed before it goes out as sms_body, and a success result
		// follows.
		assertEquals("my score", shadowOf(game).getNextStartedActivity().getStringExtra("sms_body"));
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, SnsTestSupport.results().get(0).getIntExtra(SnsSDK.EXTRA_STATUS, -1));
	}

	@Test
	public void emptyTextShowsTheHintAndSharesNothing() {
		// Text of only spaces counts as empty: the hint is shown as a toast, no activity starts,
		// and a cancel result is sent.
		typeAndClick("   ", DialogInterface.BUTTON_POSITIVE);
		assertEquals(game.getString(R.string.snssdk_input_message_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(SnsSDK.Status.STATUS_CANCELED, SnsTestSupport.results().get(0).getIntExtra(SnsSDK.EXTRA_STATUS, -1));
	}

	@Test
	public void cancelReportsTheCancel() {
		// The negative button cancels even with text typed, and the result names the share method.
		typeAndClick("my score", DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(game).getNextStartedActivity());
		Intent result = SnsTestSupport.results().get(0);
		assertEquals(SnsSDK.Status.STATUS_CANCELED, result.getIntExtra(SnsSDK.EXTRA_STATUS, -1));
		assertEquals(SnsSDK.MethodType.METHOD_SHARE, result.getIntExtra(SnsSDK.EXTRA_METHOD_TYPE, -1));
	}
}
