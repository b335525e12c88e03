/*
 * Helpers that remap gamepad input. They rewrite key codes on KeyEvents, ask an external
 * InputDeviceManager through PTLoader reflection for its mapped code, and convert the L2 and R2
 * triggers between key events and joystick axis motion. Trigger state lives in static fields:
 * triggerKeyToMotion records L2 and R2 presses, generateTriggerMotion stores the latest motion in
 * mo and writes trigger axis values for held triggers, and triggerToKey turns axis values back
 * into key events. The state is static, so all callers share it.
 */
package com.example.iat;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.ptsdk.i.PTLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IATUtil {
    /**
     * Set by triggerKeyToMotion and read by generateTriggerMotion to decide whether to write
     * trigger axis values.
     */
    public static boolean isLTDown = false;
    public static boolean isRTDown = false;
    /**
     * The last motion passed to generateTriggerMotion; it stays null until then, and
     * triggerKeyToMotion returns it unchanged.
     */
    public static MotionEvent mo = null;

    /**
     * Copies the timing, action, repeat count, meta state, device, scan code and flags of the
     * original event, replacing only the key code and setting the source to gamepad.
     */
    public static KeyEvent composentKey(KeyEvent originalKeyEvent, int keyCode) {
        return new KeyEvent(originalKeyEvent.getDownTime(), originalKeyEvent.getEventTime(), originalKeyEvent.getAction(), keyCode, originalKeyEvent.getRepeatCount(), originalKeyEvent.getMetaState(), originalKeyEvent.getDeviceId(), originalKeyEvent.getScanCode(), originalKeyEvent.getFlags(), InputDevice.SOURCE_GAMEPAD);
    }

    public static int mapKey(KeyEvent keyEvent) {
        // Looks up the singleton accessor and mapKeySmartly by name on every call, then invokes
        // them; the Integer result is unboxed to the returned int.
        Method getInstanceMethod = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "getInstance", null);
        Method mapKeySmartlyMethod = PTLoader.getMethod("com.talsavia.ptsdk.core.device.InputDeviceManager", "mapKeySmartly", PTLoader.getClass("android.view.KeyEvent"));
        Object inputDeviceManager = PTLoader.callMethod(null, getInstanceMethod, null);
        return ((Integer) PTLoader.callMethod(inputDeviceManager, mapKeySmartlyMethod, keyEvent)).intValue();
    }

    /**
     * Writes any int field of KeyEvent by name, mutating the event in place; reflection errors
     * propagate to the caller.
     */
    public static void modifyKeyEventField(KeyEvent keyEvent, String fieldName, int value) throws Exception {
        Field declaredField = KeyEvent.class.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        declaredField.set(keyEvent, Integer.valueOf(value));
    }

    /**
     * When the codes match, mutates the event in place, setting mKeyCode and then mSource to
     * gamepad; reflection errors are only printed.
     */
    public static void modifyKeyEventCode(int originalKeyCode, KeyEvent originalEvent, int targetCode, int newKeyCode) {
        if (originalKeyCode == targetCode) {
            try {
                Field keyCodeField = KeyEvent.class.getDeclaredField("mKeyCode");
                keyCodeField.setAccessible(true);
                keyCodeField.set(originalEvent, Integer.valueOf(newKeyCode));
                Field sourceField = KeyEvent.class.getDeclaredField("mSource");
                sourceField.setAccessible(true);
                sourceField.set(originalEvent, Integer.valueOf(InputDevice.SOURCE_GAMEPAD));
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns newKeyCode only when originalKeyCode equals targetCode, and logs the swap. For
     * example, (100, ev, 100, 96) gives 96, while an original code of 101 comes back as 101.
     */
    public static int modifyKeyCode(int originalKeyCode, KeyEvent originalEvent, int targetCode, int newKeyCode) {
        if (originalKeyCode != targetCode) {
            return originalKeyCode;
        }
        Log.d("cydia", String.valueOf(originalKeyCode) + "转" + String.valueOf(newKeyCode));
        return newKeyCode;
    }

    /**
     * Unlike modifyKeyEventCode, this leaves the original event untouched and returns a new copy
     * carrying the swapped code.
     */
    public static KeyEvent modifyKeyEvent(int originalKeyCode, KeyEvent originalEvent, int targetCode, int newKeyCode) {
        if (originalKeyCode == targetCode) {
            return composentKey(originalEvent, newKeyCode);
        }
        return originalEvent;
    }

    public static boolean isPassSdk(KeyEvent keyEvent, int targetCode) {
        // The non-short-circuit | means mapKey is always invoked, even when the raw code already
        // matches.
        return (keyEvent.getKeyCode() == targetCode) | (mapKey(keyEvent) == targetCode);
    }

    public static boolean isMotionPassSdk(MotionEvent motionEvent, int axis1, int axis2) {
        // Uses a dead zone of 0.1: the result is true when either axis reaches magnitude 0.1. For
        // example, -0.15 on axis1 passes, while 0.05 on both axes does not.
        return (Math.abs(motionEvent.getAxisValue(axis1)) >= 0.1d) | (Math.abs(motionEvent.getAxisValue(axis2)) >= 0.1d);
    }

    /**
     * An isDown of 1 means pressed, and any other value means released. Only R2 and L2 change
     * state; for them the stored mo is returned, or null if no motion has been seen. Every other
     * key returns null.
     */
    public static MotionEvent triggerKeyToMotion(int keyCode, int isDown) {
        if (KeyEvent.KEYCODE_BUTTON_R2 == keyCode) {
            if (isDown == 1) {
                isRTDown = true;
                Log.w("cydia", "rt down");
            } else {
                isRTDown = false;
                Log.w("cydia", "rt up");
            }
            if (mo != null) {
                return mo;
            }
        }
        if (KeyEvent.KEYCODE_BUTTON_L2 == keyCode) {
            if (isDown == 1) {
                isLTDown = true;
                Log.w("cydia", "lt down");
            } else {
                isLTDown = false;
                Log.w("cydia", "lt up");
            }
            if (mo != null) {
                return mo;
            }
        }
        return null;
    }

    @SuppressLint({"Recycle"})
    public static MotionEvent createMotionEvent(MotionEvent.PointerCoords pointerCoords, int deviceId) {
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        // Pointer id 0 with an unknown tool type, and both times set to now, describe a single
        // fresh move event.
        MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
        pointerProperties.id = 0;
        pointerProperties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        // The pointer count is 1, so the event carries a single joystick pointer with the given
        // axis values.
        return MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{pointerProperties}, new MotionEvent.PointerCoords[]{pointerCoords}, 0, 0, 0.0f, 0.0f, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    public static MotionEvent generateTriggerMotion(MotionEvent motionEvent) {
        // Stored before any change, so mo keeps the incoming event rather than the synthesized
        // one.
        mo = motionEvent;
        MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
        motionEvent.getPointerCoords(0, pointerCoords);
        // The axis values are written into one shared coords object. With both triggers held, the
        // R2 pass sets the right axis to 0.9 and the L2 pass then adds the left axis, so the
        // returned event carries both values.
        if (isRTDown) {
            pointerCoords.setAxisValue(MotionEvent.AXIS_RTRIGGER, 0.9f);
            motionEvent = createMotionEvent(pointerCoords, motionEvent.getDeviceId());
        }
        if (isLTDown) {
            pointerCoords.setAxisValue(MotionEvent.AXIS_LTRIGGER, 0.9f);
            return createMotionEvent(pointerCoords, motionEvent.getDeviceId());
        }
        return motionEvent;
    }

    public static void printMotion(MotionEvent motionEvent) {
        Log.i("cydia-leftTr", String.valueOf(motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER)));
        Log.i("cydia-rightTr", String.valueOf(motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER)));
        Log.i("cydia", motionEvent.toString());
    }

    /**
     * Above 0.8 gives a down event, and values strictly between 0.2 and 0.8 give an up event.
     * Exactly 0.8, or 0.2 and below, yields null. The left trigger is checked first, so it wins when both are pressed.
     */
    public static KeyEvent triggerToKey(MotionEvent motionEvent) {
        KeyEvent keyEvent;
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        if (motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER) > 0.8d) {
            keyEvent = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2, 1, 0, motionEvent.getDeviceId(), 312, 0, InputDevice.SOURCE_GAMEPAD);
        } else if (motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER) > 0.8d) {
            keyEvent = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2, 1, 0, motionEvent.getDeviceId(), 313, 0, InputDevice.SOURCE_GAMEPAD);
        } else if ((motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER) > 0.2d) & (motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER) < 0.8d)) {
            keyEvent = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L2, 1, 0, motionEvent.getDeviceId(), 312, 0, InputDevice.SOURCE_GAMEPAD);
        } else if ((motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER) > 0.2d) & (motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER) < 0.8d)) {
            keyEvent = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2, 1, 0, motionEvent.getDeviceId(), 313, 0, InputDevice.SOURCE_GAMEPAD);
        } else {
            return null;
        }
        return keyEvent;
    }
}
