package com.brasaria.sdk.snssdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Test support: a caller's PendingIntent whose results can be read, and other apps to install. */
public class SnsTestSupport {
	static final String RESULT = "snssdk.test.RESULT";

	public static PendingIntent callback() {
		// Same action and request code 0 on every call, so each call gives the same PendingIntent.
		// Mutable, so the SDK can add its result extras when it sends.
		return PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, new Intent(RESULT),
				PendingIntent.FLAG_MUTABLE);
	}

	/** The results the SDK sent through callback() so far. */
	public static List<Intent> results() {
		// Idles first so queued broadcasts are recorded before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> out = new ArrayList<Intent>();
		// Every broadcast so far in the test is kept in send order; only those with RESULT are
		// returned.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (RESULT.equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}

	/** Plays an installed app with one activity that takes the action (and the mime types). */
	public static void installApp(String pkg, Bundle metaData, String action, String... types) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// May be null when the app needs no metadata.
		info.applicationInfo.metaData = metaData;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		// The activity is named after the package, as "<pkg>.Entry".
		ComponentName activity = new ComponentName(pkg, pkg + ".Entry");
		pm.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(action);
		// Implicit startActivity adds CATEGORY_DEFAULT, so without it the filter would not match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String type : types) {
			filter.addDataType(type);
		}
		pm.addIntentFilterForActivity(activity, filter);
	}
}
