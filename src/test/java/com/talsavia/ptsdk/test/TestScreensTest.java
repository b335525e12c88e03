/*
 * Drives the sample screens under Robolectric and reads back what they report: the text of the
 * tv_info view, toasts, log lines, alert dialogs and started activities. Each test builds an
 * activity with setup(), then sends it key, touch or joystick events or clicks its buttons by Ids.
 * Most checks use contains, so only the reported fragment has to match, and the info text is
 * passed as the failure message so a mismatch prints it in full.
 */
package com.talsavia.ptsdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

	private static String info(Activity a) {
		return ((TextView) a.findViewById(Ids.tv_info)).getText().toString();
	}

	private static MotionEvent touch(float x, float y) {
		// A single-pointer ACTION_DOWN at (x, y); the last argument is the meta state.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
	}

	private static void key(Activity a, int action, int code) {
		// KeyEvent(action, code) leaves the scan code at 0, which is why every expected report
		// says ScanCode=0.
		a.dispatchKeyEvent(new KeyEvent(action, code));
	}

	private static String nextStarted(Activity a) {
		Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
		// Takes the next queued start from the application's shadow; when nothing was started the
		// intent is null and this throws.
		return next.getComponent().getClassName();
	}

	@Test
	public void testActivityReportsInputAndRunsItsButtons() {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();

		key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		// 96 is KEYCODE_BUTTON_A, and action 0 is a down press.
		assertTrue(info(a), info(a).contains("KeyCode=96, ScanCode=0, Action=0"));
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(info(a), info(a).contains("KeyCode=96, ScanCode=0, Action=1"));

		a.findViewById(Ids.iv_test0).dispatchTouchEvent(touch(12, 34));
		assertTrue(info(a), info(a).contains("x=12.0, y=34.0"));
		// A move with two pointers, both at (0, 0): the second has id 1 and pressure 0.5, and its
		// report line is the one checked.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		coords[0].pressure = 1f;
		coords[1].pressure = 0.5f;
		a.findViewById(Ids.iv_test0)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		assertTrue(info(a), info(a).contains("id=1, x=0.0, y=0.0, pressure=0.5"));

		// A move from a joystick source goes through dispatchGenericMotionEvent. The activity then
		// shows only the header line, so this check is exact rather than contains.
		MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0.5f, 0.5f, 0);
		stick.setSource(InputDevice.SOURCE_JOYSTICK);
		a.dispatchGenericMotionEvent(stick);
		assertEquals("---GenericMotionEvent---", info(a));

		// The menu button reports a key with code 82 (KEYCODE_MENU) and action 1 (up).
		a.findViewById(Ids.btn_menu).performClick();
		assertTrue(info(a), info(a).contains("KeyCode=82, ScanCode=0, Action=1"));

		a.findViewById(Ids.btn_report_pay).performClick();
		// reportPay's arguments are read back from the StatisticsAnalysis log tag; the first entry
		// is the one from this single click.
		assertEquals("reportPay price=1, type=2, count=3", ShadowLog.getLogsForTag("StatisticsAnalysis").get(0).msg);

		a.findViewById(Ids.btn_toNative).performClick();
		assertEquals("---test button on TestActivity---", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The toOriginal button starts TestOriginalActivity, read from the application's queue of
		// started intents.
		a.findViewById(Ids.btn_toOriginal).performClick();
		assertEquals(TestOriginalActivity.class.getName(), nextStarted(a));
	}

	@Test
	public void testActivity2ShowsToastOnImageTap() {
		TestActivity2 a = Robolectric.buildActivity(TestActivity2.class).setup().get();
		a.findViewById(Ids.iv_test0).dispatchTouchEvent(touch(5, 5));
		assertEquals("Image is clicked", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nativeActivityReportsImageTouch() {
		TestNativeActivity a = Robolectric.buildActivity(TestNativeActivity.class).setup().get();
		a.findViewById(Ids.iv_test0).dispatchTouchEvent(touch(7, 8));
		// The native screen also reports the pointer index and id, both 0 for a single touch.
		assertTrue(info(a), info(a).contains("Index=0, id=0, x=7.0, y=8.0"));
	}

	@Test
	public void originalActivityReportsKeysAndTouchesAndOpensTestActivity() {
		TestOriginalActivity a = Robolectric.buildActivity(TestOriginalActivity.class).setup().get();

		// 97 is KEYCODE_BUTTON_B.
		key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
		assertTrue(info(a), info(a).contains("KeyCode=97, ScanCode=0, Action=0"));

		// The touch is sent to the activity itself, not to a view, and its coordinates still reach
		// the info text.
		a.dispatchTouchEvent(touch(300, 460));
		assertTrue(info(a), info(a).contains("x=300.0, y=460.0"));

		// btn_mouse leads back to TestActivity.
		a.findViewById(Ids.btn_mouse).performClick();
		assertEquals(TestActivity.class.getName(), nextStarted(a));
	}
}
