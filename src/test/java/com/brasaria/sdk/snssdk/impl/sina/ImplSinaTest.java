/*
 * Drives the Sina SnsSDK through login, logout, user data and the three share paths, against the
 * local Weibo API server and Robolectric activities that SinaTestBase sets up. Each test acts
 * through the SDK and plays the Weibo app's answer by hand wherever a hand-off is started. It then
 * checks the "method/status" pairs broadcast back, plus the server's recorded statuses, tokens and
 * call count and the token AccessTokenKeeper keeps. Result positions count every result the test
 * has caused, including the login result that loggedIn produces.
 */
package com.brasaria.sdk.snssdk.impl.sina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.os.*;
import android.widget.EditText;

import com.brasaria.sdk.snssdk.R;
import com.brasaria.sdk.snssdk.info.UserInfo;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class ImplSinaTest extends SinaTestBase {

	@Test
	public void loginHandsOverToWeiboAndLogsInWithItsToken() throws Exception {
		installWeibo(10351);
		names.put("7", "小明");
		sdk.login("c");
		// The login must hand off to the installed Weibo app with startActivityForResult. The same
		// request code is then fed back to onActivityResult as Weibo's reply.
		assertEquals(32973, shadowOf(game).getNextStartedActivityForResult().requestCode);
		sdk.onActivityResult(32973, Activity.RESULT_OK, authorized("7", "3600"));
		// A successful login yields two results: its own, and one of the method whose result
		// carries user data in myDataIsAskedOnlyWhenLoggedIn. They may arrive in either order,
		// hence sorted.
		assertEquals("[0/0, 2/0]", sorted(2));
		assertTrue(AccessTokenKeeper.readAccessToken(game).isSessionValid());
	}

	@Test
	public void loginReportsCancelErrorAndAnInvalidToken() throws Exception {
		installWeibo(10351);
		sdk.login("c");
		sdk.onActivityResult(32973, Activity.RESULT_CANCELED, null);
		sdk.login("c");
		sdk.onActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("error", "access_denied"));
		sdk.login("c");
		sdk.onActivityResult(32973, Activity.RESULT_OK, authorized("7", "0"));
		// Each of the three logins fails: a cancel, an "error" extra, and a zero expires_in. The
		// cancel carries a status of its own, while the other two share one.
		assertEquals("0/2 0/1 0/1", outcome(1, 2, 3));
		assertFalse(sdk.isSessionValid());
	}

	@Test
	public void savedTokenLogsInOnCreateOnlyWhileValid() throws Exception {
		// A saved token with a negative expiry must not log in on onCreate: no result is sent and
		// no Weibo hand-off is started.
		AccessTokenKeeper.keepAccessToken(game, new Oauth2AccessToken("old", "-10"));
		sdk.onCreate(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		// A valid saved token logs in from onCreate alone, so result 1 is its login and nothing is
		// started for a result.
		loggedIn("7");
		assertEquals("0/0", outcome(1));
		assertTrue(sdk.isSessionValid());
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void logoutRevokesAndClearsTheSavedToken() throws Exception {
		// Logging out with no token still succeeds, and calls stays zero because no revoke request
		// reaches the server.
		sdk.logout("a");
		assertEquals("1/0", outcome(1));
		assertEquals(0, calls.get());
		loggedIn("7");
		sdk.logout("b");
		// Result 2 is loggedIn's login. This logout revokes the token on the server and empties
		// the kept token.
		assertEquals("1/0", outcome(3));
		assertTrue(tokens.isEmpty());
		assertEquals("", AccessTokenKeeper.readAccessToken(game).getToken());
		// The server never issued this token, so it answers with an error code; the logout fails
		// and the kept token stays in place.
		AccessTokenKeeper.keepAccessToken(game, new Oauth2AccessToken("unknown", "3600"));
		sdk.logout("c");
		assertEquals("1/1", outcome(4));
		assertEquals("unknown", AccessTokenKeeper.readAccessToken(game).getToken());
	}

	@Test
	public void myDataIsAskedOnlyWhenLoggedIn() throws Exception {
		// Result 2 must be the logged-in request's UserInfo, built from the server's users/show
		// answer. calls ending at one shows the request made before login never reached the
		// server.
		sdk.requestMyData("m");
		names.put("7", "小明");
		loggedIn("7");
		sdk.requestMyData("m");
		UserInfo me = result(2).getParcelableExtra("DATA");
		assertEquals(Arrays.asList("7", "小明", base + "/head/7"), Arrays.asList(me.userId, me.nickName, me.headUrl));
		assertEquals(1, calls.get());
	}

	@Test
	public void silentSharePostsTheStatus() throws Exception {
		// With the fourth argument true, the share posts straight to statuses/update.json. Without
		// a token it fails.
		sdk.share("s", message("no token"), false, true);
		assertEquals("4/1", outcome(1));
		loggedIn("7");
		sdk.share("s", message("hello"), false, true);
		assertEquals("4/0", outcome(3));
		assertEquals(Collections.singletonList("hello"), statuses);
		// With the server stopped, the next post fails instead of getting an API answer.
		http.stop(0);
		sdk.share("s", message("offline"), false, true);
		assertEquals("4/1", outcome(4));
	}

	@Test
	public void shareGoesThroughTheWeiboAppAndRelaysItsAnswer() throws Exception {
		installWeibo(10351);
		// The image must be a real PNG file, because local_img_path is read to fill the image
		// extra.
		File png = new File(game.getCacheDir(), "a.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		Bundle args = message("hi");
		args.putString("local_img_path", png.getPath());
		// Weibo's answer codes 0, 1 and 2 come back as share statuses 0, 2 and 1. Each round also
		// checks the text and image sent to Weibo.
		for (int code = 0; code < 3; code++) {
			Intent toWeibo = shareActivity(args, code);
			assertEquals("hi", toWeibo.getStringExtra("_weibo_message_text"));
			assertTrue(toWeibo.hasExtra("_weibo_message_image"));
		}
		assertEquals("4/0 4/2 4/1", outcome(1, 2, 3));
		// Reinstalling Weibo with a lower API level must drop the image from what is sent, while
		// the hand-off itself still happens.
		installWeibo(10000);
		assertFalse(shareActivity(args, 0).hasExtra("_weibo_message_image"));
	}

	/** Shares through SinaShareActivity, answers as Weibo; returns what Weibo was sent. */
	private Intent shareActivity(Bundle args, int answer) {
		sdk.share("s", args, false, false);
		Intent start = shadowOf(game).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), start.getComponent().getClassName());
		// setup runs the share screen's lifecycle, which must start Weibo at once.
		ActivityController<SinaShareActivity> share = Robolectric.buildActivity(SinaShareActivity.class, start).setup();
		Intent toWeibo = shadowOf(share.get()).getNextStartedActivity();
		assertEquals("sina_tank3d_appkey", toWeibo.getStringExtra("_weibo_appKey")); // the manifest's
		// Delivers Weibo's reply naming its package and an error code; after relaying it the
		// screen must finish.
		share.newIntent(new Intent().putExtra("_weibo_appPackage", "com.sina.weibo").putExtra("_weibo_resp_errcode", answer));
		assertTrue(share.get().isFinishing());
		return toWeibo;
	}

	@Test
	public void shareScreenClosesOnItsErrors() throws Exception {
		installWeibo(10351);
		// Both share screens are started first and built later, so the second one meets Weibo
		// already removed.
		sdk.share("s", null, false, false);
		Intent noArgs = shadowOf(game).getNextStartedActivity();
		sdk.share("s", message("hi"), false, false);
		Intent weiboGone = shadowOf(game).getNextStartedActivity();
		// A screen started with no share arguments finishes at once.
		assertTrue(Robolectric.buildActivity(SinaShareActivity.class, noArgs).setup().get().isFinishing());
		shadowOf(game.getPackageManager()).removePackage("com.sina.weibo");
		assertTrue(Robolectric.buildActivity(SinaShareActivity.class, weiboGone).setup().get().isFinishing());
		assertEquals("4/1 4/1", outcome(1, 2));
	}

	@Test
	public void withoutTheWeiboAppTheShareDialogPosts() throws Exception {
		loggedIn("7");
		// No Weibo app is installed, so the share opens a dialog prefilled with the message; idle
		// lets it show.
		sdk.share("s", message("hello"), false, false);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("hello", ((EditText) dialog.findViewById(R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Result 1 is loggedIn's login. Confirming the dialog posts the text as a status.
		assertEquals("4/0", outcome(2));
		assertEquals(Collections.singletonList("hello"), statuses);
	}

	@Test
	public void shareNeedingLoginLogsInFirst() throws Exception {
		installWeibo(10351);
		names.put("7", "小明");
		// The third argument true demands a login first. The share runs only after the authorized
		// reply, giving three results in no fixed order.
		sdk.share("s", message("after login"), true, true);
		assertEquals(32973, shadowOf(game).getNextStartedActivityForResult().requestCode);
		sdk.onActivityResult(32973, Activity.RESULT_OK, authorized("7", "3600"));
		assertEquals("[0/0, 2/0, 4/0]", sorted(3));
		assertEquals(Collections.singletonList("after login"), statuses);
	}
}
