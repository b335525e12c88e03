/*
 * Finds resources by name in the host app's package, so the SDK needs no compile-time R ids. An
 * unknown name gives id 0, and the drawable and string lookups then return null.
 */
package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Finds the SDK's resources by name. */
public class Brasaria_GetResId {
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static Drawable GetDrawable(Context context, String name) {
		int id = GetId(context, name, "drawable");
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	public static String GetString(Context context, String name) {
		int id = GetId(context, name, "string");
		return id == 0 ? null : context.getString(id);
	}
}
