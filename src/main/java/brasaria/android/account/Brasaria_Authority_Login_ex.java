package brasaria.android.account;

import android.content.Context;

/** The other login style: the same actions on its own page (brasaria_account_ourpalmlogin). */
public class Brasaria_Authority_Login_ex extends Brasaria_Authority_Dialog {
	public Brasaria_Authority_Login_ex(Context context, int theme) {
		// Same flow as style 0, with its own layout and button names.
		super(context, theme, "brasaria_account_ourpalmlogin", "brasaria_login_ex_login",
				"brasaria_login_ex_quick");
	}
}
