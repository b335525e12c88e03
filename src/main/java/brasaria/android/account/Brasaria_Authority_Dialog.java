/*
 * Provides one non-cancelable dialog that switches between a login page and a register page by
 * resetting its content view, so subclasses only choose the login layout and its two button ids.
 * Each page change goes through showPage, which inflates the layout and makes this dialog the
 * click listener of the listed buttons. onClick then routes each click by view id to the account
 * calls. Brasaria_Statics.IsExecute is set true in show and false on dismiss, and Brasaria_Entry
 * checks it before opening another login.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The login dialog that both login styles share: a login page (account, password, login,
 * quick game, a tab to register) and the register page (brasaria_regist_dialog).
 */
public class Brasaria_Authority_Dialog extends Dialog implements View.OnClickListener {
	/**
	 * Resource names, not ids, of the login layout and its login and quick buttons; they are kept
	 * so the register page's login tab can rebuild the login page.
	 */
	private String mLoginLayout, mLoginBtn, mQuickBtn;

	protected Brasaria_Authority_Dialog(Context context, int theme, String loginLayout,
			String loginBtn, String quickBtn) {
		super(context, theme);
		mLoginLayout = loginLayout;
		mLoginBtn = loginBtn;
		mQuickBtn = quickBtn;
		setCancelable(false);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Brasaria_Statics.IsExecute = false;
			}
		});
		// The login page is built during construction, so its fields can be filled before show is
		// called.
		showPage(mLoginLayout, mLoginBtn, mQuickBtn, "brasaria_regist_title");
	}

	@Override
	public void show() {
		Brasaria_Statics.IsExecute = true;
		super.show();
	}

	/**
	 * The id is looked up by name on every call, and getIdentifier gives 0 when the package has no
	 * such id.
	 */
	private int id(String name) {
		return Brasaria_GetResId.GetId(getContext(), name, "id");
	}

	private String text(String name) {
		return ((TextView) findViewById(id(name))).getText().toString();
	}

	private void showPage(String layout, String... buttons) {
		setContentView(Brasaria_GetResId.GetId(getContext(), layout, "layout"));
		for (String b : buttons)
			findViewById(id(b)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Button ids are resolved by name on each click; a click whose id matches no branch does
		// nothing.
		int i = v.getId();
		if (i == id(mLoginBtn))
			Brasaria_Account_Interface.Brasaria_login(text("brasaria_login_editText"),
					text("brasaria_login_pwd_editText"));
		else if (i == id(mQuickBtn))
			Login_TouristQuick();
		else if (i == id("brasaria_regist_title"))
			showPage("brasaria_regist_dialog", "brasaria_regist_btn", "brasaria_login_title");
		else if (i == id("brasaria_login_title"))
			showPage(mLoginLayout, mLoginBtn, mQuickBtn, "brasaria_regist_title");
		else if (i == id("brasaria_regist_btn"))
			Brasaria_Account_Interface.Brasaria_Regist(text("brasaria_regist_editText"),
					text("brasaria_regist_pwd_editText"));
	}

	/** Fills the login page with a name and password; null leaves a field as it is. */
	public void setUserName_Pwd(String name, String pwd) {
		if (name != null)
			((TextView) findViewById(id("brasaria_login_editText"))).setText(name);
		if (pwd != null)
			((TextView) findViewById(id("brasaria_login_pwd_editText"))).setText(pwd);
	}

	/** The quick game: a new tourist account, logged in. */
	public void Login_TouristQuick() {
		Brasaria_Account_Interface.Brasaria_Quicklogin();
	}
}
