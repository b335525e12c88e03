package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

public class Brasaria_Toast {
	public static void makeText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
