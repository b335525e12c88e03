package brasaria.tools.android.logs;

import android.util.Log;

public class Logs {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
