/*
 * Binds the shared login dialog to the brasaria_login_dialog layout and its login and quick-game
 * button ids; the parent does the rest.
 */
package brasaria.android.account;

import android.content.Context;

/** Login style 0: the login dialog (brasaria_login_dialog). */
public class Brasaria_Authority_Account extends Brasaria_Authority_Dialog {
	public Brasaria_Authority_Account(Context context, int theme) {
		super(context, theme, "brasaria_login_dialog", "brasaria_login_btn",
				"brasaria_login_quick_btn");
	}
}
