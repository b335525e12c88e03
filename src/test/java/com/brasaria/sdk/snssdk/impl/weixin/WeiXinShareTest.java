/*
 * Runs WeChat shares through ImplWeiXin and WXEntryActivity, with the WeChat app faked by
 * SnsTestSupport.installApp. share() starts the entry screen from the game activity; that screen
 * must forward a request to WeChat and finish. answer() plays WeChat's reply by starting the entry
 * screen at the component named in the request's wx_reply_to, and the result then reaches the
 * callback. A test reads results after answer, or right after share when the share fails before
 * WeChat is reached.
 */
package com.brasaria.sdk.snssdk.impl.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brasaria.sdk.snssdk.R;
import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.SnsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WeiXinShareTest {
	private Activity game;
	private SnsSDK sdk;

	@Before
	public void setUp() {
		// Clears the static instance kept from an earlier test.
		ImplWeiXin.instance = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle meta = new Bundle();
		// The app id that the request to WeChat must carry as wx_app_id.
		meta.putString("com.weixin.sdk.AppID", "wx_test");
		sdk = new SnsSDK(game, SnsSDK.ThirdPartyTag.WEIXIN, "game1", SnsTestSupport.callback(), meta);
	}

	private void installWeChat() throws Exception {
		Bundle meta = new Bundle();
		// The level the faked WeChat announces; the expected wx_scene depends on it.
		meta.putInt("com.tencent.mm.sdk.level", 0x21020001);
		SnsTestSupport.installApp("com.tencent.mm", meta, "com.tencent.mm.sdk.REQUEST");
	}

	/** Shares through ImplWeiXin and WXEntryActivity; returns the request WeChat got (or null). */
	private Intent share(String message, String imagePath) {
		Bundle args = new Bundle();
		args.putString(SnsSDK.Params.MESSAGE, message);
		args.putString(SnsSDK.Params.LOCAL_IMG_PATH, imagePath);
		sdk.share("cd", args, true, false);
		Intent entry = shadowOf(game).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
		Activity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
		assertTrue(wx.isFinishing());
		// Null when the entry screen sent nothing on, as in the failure tests.
		return shadowOf(wx).getNextStartedActivity();
	}

	/** WeChat answers the request with an error code, as the app would. */
	private Intent answer(Intent request, int errCode) {
		ComponentName replyTo = request.getParcelableExtra("wx_reply_to");
		// The reply is addressed to the component the request named, with command "resp" and the
		// given code.
		Intent reply = new Intent().setComponent(replyTo).putExtra("wx_command", "resp").putExtra("wx_err_code", errCode);
		Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
		List<Intent> results = SnsTestSupport.results();
		// The newest result is the one this reply produced.
		return results.get(results.size() - 1);
	}

	@Test
	public void textShareReachesWeChatAndItsAnswerIsReported() throws Exception {
		installWeChat();
		Intent request = share("hello", null);
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals("wx_test", request.getStringExtra("wx_app_id"));
		assertEquals("hello", request.getStringExtra("wx_text"));
		assertEquals(1, request.getIntExtra("wx_scene", -1)); // timeline on this level
		// Nothing is reported until WeChat answers.
		assertTrue(SnsTestSupport.results().isEmpty());

		Intent result = answer(request, 0);
		assertEquals(SnsSDK.Status.STATUS_SUCCESS, result.getIntExtra(SnsSDK.EXTRA_STATUS, -1));
		assertEquals(SnsSDK.MethodType.METHOD_SHARE, result.getIntExtra(SnsSDK.EXTRA_METHOD_TYPE, -1));
		assertEquals(SnsSDK.ThirdPartyTag.WEIXIN, result.getIntExtra(SnsSDK.EXTRA_THIRDPARTY_TAG, -1));
	}

	@Test
	public void cancelAndErrorAnswersAreReported() throws Exception {
		installWeChat();
		Intent request = share("hello", null);
		// The same request is answered twice, and each answer gives its own result: -2 is a
		// cancel, and -3 is an error whose message names the code.
		assertEquals(SnsSDK.Status.STATUS_CANCELED, answer(request, -2).getIntExtra(SnsSDK.EXTRA_STATUS, -1));
		Intent error = answer(request, -3);
		assertEquals(SnsSDK.Status.STATUS_ERROR, error.getIntExtra(SnsSDK.EXTRA_STATUS, -1));
		assertEquals("errCode:-3", error.getStringExtra(SnsSDK.EXTRA_ERROR_MESSAGE));
	}

	@Test
	public void imageShareSendsTheFileWithAThumbUnder30K() throws Exception {
		installWeChat();
		// Seeded random noise compresses poorly as PNG, so the 30 KB limit (30 × 1024 = 30720
		// bytes) is tested against a large file; the seed keeps the pixels the same each run.
		Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		noise.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent request = share("with picture", file.getPath());
		// The full image goes by path, and only the thumb travels as bytes.
		assertEquals(file.getPath(), request.getStringExtra("wx_image_path"));
		byte[] thumb = request.getByteArrayExtra("wx_thumb");
		assertNotNull(thumb);
		assertTrue("thumb " + thumb.length, thumb.length > 0 && thumb.length <= 30 * 1024);
	}

	@Test
	public void missingImageFileIsAnError() throws Exception {
		installWeChat();
		// A missing file fails before WeChat is asked, with the reason as the error message.
		assertNull(share("x", "/no/such/file.png"));
		Intent result = SnsTestSupport.results().get(0);
		assertEquals(SnsSDK.Status.STATUS_ERROR, result.getIntExtra(SnsSDK.EXTRA_STATUS, -1));
		assertEquals("send_img_file_not_exist", result.getStringExtra(SnsSDK.EXTRA_ERROR_MESSAGE));
	}

	@Test
	public void withoutWeChatItToastsAndReportsAnError() {
		// Without WeChat installed nothing reaches it; the no_weixin_client toast shows and an
		// error is reported.
		assertNull(share("hello", null));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_weixin_client), ShadowToast.getTextOfLatestToast());
		assertEquals(SnsSDK.Status.STATUS_ERROR, SnsTestSupport.results().get(0).getIntExtra(SnsSDK.EXTRA_STATUS, -1));
	}
}
