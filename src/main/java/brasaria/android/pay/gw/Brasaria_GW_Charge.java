package brasaria.android.pay.gw;

import android.content.Context;

/** Opens the pay gateway: the dialog on an order's pay page. */
public class Brasaria_GW_Charge {

	public static Brasaria_GW_ShowDialog showDialog(Context context, String payUrl) {
		Brasaria_GW_ShowDialog dialog = new Brasaria_GW_ShowDialog(context);
		dialog.showDialog(payUrl);
		return dialog;
	}
}
