/*
 * Stand-in for the gamepad SDK's base activity (com.talsavia.ptsdk, not available): a plain
 * Activity that records itself as the SDK's current activity when created and resumed.
 */
package com.talsavia.ptsdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talsavia.ptsdk.core.common.GlobalData;

public class GrapeBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.mCurActivity = this;
		GlobalData.mGameDataPath = getFilesDir().getAbsolutePath();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.mCurActivity = this;
	}
}
