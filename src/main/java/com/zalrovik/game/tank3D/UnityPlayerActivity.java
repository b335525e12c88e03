package com.zalrovik.game.tank3D;

import android.content.Intent;
import android.os.Bundle;

import com.brasaria.sdk.snssdk.ShareInterface;
import com.talsavia.ptsdk.activity.GrapeBaseActivity;

/**
 * The game's activity, the one the logo screen starts (meta-data brasaria_class_name): it sets
 * the platform going and hands the share SDK its activity results and its exit.
 */
public class UnityPlayerActivity extends GrapeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Platform.Init(this, this);
	}

	/** The engine takes the keys and the game's scripts decide: leaving is Platform.Exit's. */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareInterface.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		ShareInterface.onExit();
		super.onDestroy();
	}
}
