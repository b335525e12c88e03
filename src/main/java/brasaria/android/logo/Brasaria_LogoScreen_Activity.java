/*
 * Shows a full-screen logo over a background colour, then opens the game activity whose class name
 * is read from the application's meta-data. onCreate reads the colour and class name, picks the
 * landscape or portrait logo by the current orientation, and starts the game after 3000 ms; with
 * no logo it starts the game at once. After starting the game, the splash finishes itself 15000 ms
 * later, unless closeLogoActivity has already finished it through the shared static reference. If
 * no game class could be loaded, the process exits instead.
 */
package brasaria.android.logo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_LogoScreen_Activity extends Activity {
	/**
	 * Set in onCreate and set back to null whenever the splash is finished, so closeLogoActivity
	 * and the delayed finish in enterGameActivity call finish at most once between them.
	 */
	private static Activity mLogoActivity = null;
	private Class<?> gameActivityClass = null;
	private RelativeLayout relativeLayout = null;
	private Drawable mDrawable = null;
	private int mColor = Color.WHITE;
	private Handler handler = null;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLogoActivity = this;
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {
			// Any exception here, such as an unknown class name or absent meta-data, goes to the
			// catch, which clears mDrawable so the logo is skipped.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			String gameClass = appInfo.metaData.getString("brasaria_class_name");
			// Bundle.getInt gives 0 for an absent key, which makes the background colour fully
			// transparent.
			mColor = appInfo.metaData.getInt("brasaria_logo_color");

			if (gameClass != null)
				gameActivityClass = Class.forName(gameClass);

			if (isLandscape())
				mDrawable = Brasaria_GetResId.GetDrawable(this,
						"brasaria_logo_landscape");
			else
				mDrawable = Brasaria_GetResId.GetDrawable(this,
						"brasaria_logo_protrait");

		} catch (Exception e) {
			e.printStackTrace();
			mDrawable = null;
		}

		// Without a logo the game starts immediately; if the class name was not loaded either,
		// enterGameActivity exits the process.
		if(mDrawable == null){
			enterGameActivity();
		}else{
			
			relativeLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			relativeLayout.setLayoutParams(params);
			relativeLayout.setBackgroundColor(mColor);
			// The logo is drawn over the configured colour.
			relativeLayout.setBackgroundDrawable(new LayerDrawable(new Drawable[] { relativeLayout.getBackground(), mDrawable }));
			relativeLayout.setGravity(Gravity.CENTER);
			setContentView(relativeLayout);

			handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					enterGameActivity();
				}
			};
			// The logo stays up for 3000 ms before the game activity is started.
			handler.postDelayed(runnable, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		// A logo closed within its three seconds starts no game.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void enterGameActivity() {
		if (gameActivityClass != null) {
			Intent intent = new Intent(this, gameActivityClass);
			startActivity(intent);
			// The splash stays alive 15000 ms after the game starts. This runnable is on its own
			// Handler, which onDestroy does not clear, and its null check skips the finish when
			// closeLogoActivity has already run.
			Handler finishHandler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (mLogoActivity != null) {
						mLogoActivity.finish();
						mLogoActivity = null;
					}
				}
			};
			finishHandler.postDelayed(runnable, 15000);
		} else {
			System.exit(0);
		}
	}

	private boolean isLandscape() {
		Configuration cf = this.getResources().getConfiguration();
		// Only an explicit portrait orientation counts as portrait; landscape, square and
		// undefined all pick the landscape logo.
		boolean isLAND = true;
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLAND = true;
		} else if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLAND = false;
		} else {
			isLAND = true;
		}
		return isLAND;
	}

	/**
	 * Lets other code end the splash early; a second call, or a call after the delayed finish,
	 * does nothing because the reference is already null.
	 */
	public static void closeLogoActivity() {
		if (mLogoActivity != null) {
			mLogoActivity.finish();
			mLogoActivity = null;
		}
	}
}
