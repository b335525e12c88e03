/*
 * Mirrors the Activity lifecycle callbacks, so an object can be driven through the same create,
 * result, resume, pause, save and destroy steps.
 */
package com.brasaria.sdk.snssdk;

import android.content.Intent;
import android.os.Bundle;

public interface LifeHelper {
	public void onCreate(Bundle savedInstanceState);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onResume();

	public void onPause();

	public void onSaveInstanceState(Bundle outState);

	public void onDestroy();
}
