/*
 * Stand-in for the gamepad SDK's input device manager (com.talsavia.ptsdk, not available): no
 * device tables here, so a key maps to its own key code.
 */
package com.talsavia.ptsdk.core.device;

import android.view.KeyEvent;

public class InputDeviceManager {
	private static final InputDeviceManager sInstance = new InputDeviceManager();

	public static InputDeviceManager getInstance() {
		return sInstance;
	}

	public int mapKeySmartly(KeyEvent event) {
		return event.getKeyCode();
	}
}
