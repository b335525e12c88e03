/*
 * Tests IATUtil's gamepad helpers under Robolectric: remapping a key by building a new KeyEvent or
 * editing one in place, checks on whether input passes to the SDK, and turning analog trigger axes
 * into L2/R2 key events and back. IATUtil keeps its trigger state in static fields (isLTDown,
 * isRTDown and the remembered motion mo). Each test therefore starts from a reset, and within a
 * test every call's result depends on the calls before it.
 */
package com.example.iat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IATUtilTest {
	private static final int A = KeyEvent.KEYCODE_BUTTON_A, B = KeyEvent.KEYCODE_BUTTON_B;
	private static final int L2 = KeyEvent.KEYCODE_BUTTON_L2, R2 = KeyEvent.KEYCODE_BUTTON_R2;

	/**
	 * Without this reset the static trigger state would carry over between tests, whose order
	 * JUnit does not fix.
	 */
	@Before
	public void resetTriggers() {
		IATUtil.isLTDown = false;
		IATUtil.isRTDown = false;
		IATUtil.mo = null;
	}

	private static KeyEvent keyA() {
		// Repeat count 2, device 4 and scan code 304 are distinct values, so the remap test can
		// see each one carried over. The keyboard source makes a switch to a gamepad source
		// visible.
		return new KeyEvent(10, 20, KeyEvent.ACTION_DOWN, A, 2, 0, 4, 304, 0, InputDevice.SOURCE_KEYBOARD);
	}

	private static MotionEvent triggers(float lt, float rt) {
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.setAxisValue(MotionEvent.AXIS_LTRIGGER, lt);
		c.setAxisValue(MotionEvent.AXIS_RTRIGGER, rt);
		return IATUtil.createMotionEvent(c, 3);
	}

	private static String key(MotionEvent m) {
		KeyEvent k = IATUtil.triggerToKey(m);
		// Folds the result into "keycode/action" so each threshold case compares as one string;
		// action 0 is ACTION_DOWN and 1 is ACTION_UP.
		return k == null ? null : k.getKeyCode() + "/" + k.getAction();
	}

	@Test
	public void remappingChangesOnlyTheMatchingKey() {
		KeyEvent e = keyA();
		// The event's code A matches the from-key A, so a new event with code B comes back with
		// the scan code, repeat count and device kept and the source set to gamepad.
		KeyEvent moved = IATUtil.modifyKeyEvent(A, e, A, B);
		assertEquals(B, moved.getKeyCode());
		assertEquals(304, moved.getScanCode());
		assertEquals(2, moved.getRepeatCount());
		assertEquals(4, moved.getDeviceId());
		assertEquals(InputDevice.SOURCE_GAMEPAD, moved.getSource());
		// The from-key B does not match the event's A, so the very same instance is returned
		// untouched.
		assertSame(e, IATUtil.modifyKeyEvent(A, e, B, L2));

		assertEquals(B, IATUtil.modifyKeyCode(A, e, A, B));
		assertEquals(A, IATUtil.modifyKeyCode(A, e, B, L2));

		// modifyKeyEventCode changes the event itself: the non-matching call leaves A, and the
		// matching one sets B and the gamepad source.
		IATUtil.modifyKeyEventCode(A, e, B, L2);
		assertEquals(A, e.getKeyCode());
		IATUtil.modifyKeyEventCode(A, e, A, B);
		assertEquals(B, e.getKeyCode());
		assertEquals(InputDevice.SOURCE_GAMEPAD, e.getSource());
	}

	@Test
	public void mapKeyAndPassSdkGoThroughTheInputDeviceManager() {
		// For a plain A press, mapKey gives A back, and isPassSdk is true for A and false for B.
		assertEquals(A, IATUtil.mapKey(keyA()));
		assertTrue(IATUtil.isPassSdk(keyA(), A));
		assertFalse(IATUtil.isPassSdk(keyA(), B));
	}

	@Test
	public void motionPassesFromATenthEitherWay() {
		int lt = MotionEvent.AXIS_LTRIGGER, rt = MotionEvent.AXIS_RTRIGGER;
		// A trigger value of 0.1 passes, and so does -0.15 by its size, while 0.09 on one axis and
		// -0.09 on the other does not.
		assertTrue(IATUtil.isMotionPassSdk(triggers(0f, 0.1f), lt, rt));
		assertTrue(IATUtil.isMotionPassSdk(triggers(-0.15f, 0f), lt, rt));
		assertFalse(IATUtil.isMotionPassSdk(triggers(0.09f, -0.09f), lt, rt));
	}

	@Test
	public void triggerToKeyThresholds() {
		// The six calls share the static trigger state, so each expectation depends on the ones
		// before it. Each call yields at most one key event, and when both triggers reach 0.9
		// together only L2 is reported.
		assertEquals(L2 + "/0", key(triggers(0.81f, 0f)));
		assertEquals(R2 + "/0", key(triggers(0.5f, 0.81f)));
		assertEquals(L2 + "/1", key(triggers(0.79f, 0.5f)));
		assertEquals(R2 + "/1", key(triggers(0.19f, 0.21f)));
		assertEquals(L2 + "/0", key(triggers(0.9f, 0.9f)));
		assertNull(key(triggers(0.19f, 0.19f)));
	}

	@Test
	public void triggerKeysReplayTheLastMotionWithTriggersPressed() {
		// Here the second argument 1 marks a press and 0 a release. With no motion remembered yet,
		// the R2 press returns null, but it still counts: the next generated motion has the right
		// trigger at 0.9.
		assertNull(IATUtil.triggerKeyToMotion(R2, 1));
		MotionEvent seen = triggers(0f, 0f);
		MotionEvent out = IATUtil.generateTriggerMotion(seen);
		assertEquals(0.9f, out.getAxisValue(MotionEvent.AXIS_RTRIGGER), 0f);
		assertEquals(0f, out.getAxisValue(MotionEvent.AXIS_LTRIGGER), 0f);

		// By now seen is the remembered motion, so the L2 press returns that same instance, and
		// both triggers then read 0.9.
		assertSame(seen, IATUtil.triggerKeyToMotion(L2, 1));
		out = IATUtil.generateTriggerMotion(seen);
		assertEquals(0.9f, out.getAxisValue(MotionEvent.AXIS_RTRIGGER), 0f);
		assertEquals(0.9f, out.getAxisValue(MotionEvent.AXIS_LTRIGGER), 0f);

		// With both keys released, generateTriggerMotion returns its input unchanged, and a key
		// other than L2 or R2 gives null.
		IATUtil.triggerKeyToMotion(R2, 0);
		IATUtil.triggerKeyToMotion(L2, 0);
		assertSame(seen, IATUtil.generateTriggerMotion(seen));
		assertNull(IATUtil.triggerKeyToMotion(KeyEvent.KEYCODE_BUTTON_A, 1));
	}
}
