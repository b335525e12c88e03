package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/** The SDK's wait dialog; one at a time. */
public class Brasaria_Loading {
	private static Dialog mDialog;

	public static void show_Loading(Context context, String msg, boolean cancelable) {
		stop_Loading();
		mDialog = new Dialog(context, Brasaria_GetResId.GetId(context,
				"brasaria_loading_style", "style"));
		mDialog.setContentView(Brasaria_GetResId.GetId(context, "brasaria_loading", "layout"));
		((TextView) mDialog.findViewById(Brasaria_GetResId.GetId(context,
				"brasaria_loadingmsg", "id"))).setText(msg);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = null;
	}
}
