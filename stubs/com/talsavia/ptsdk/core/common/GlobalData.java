/*
 * Stand-in for the gamepad SDK's global state (com.talsavia.ptsdk, not available): the current
 * activity and the game's data path, set by the Grape base activities.
 */
package com.talsavia.ptsdk.core.common;

import android.app.Activity;

public class GlobalData {
	public static Activity mCurActivity;
	public static String mGameDataPath;
}
