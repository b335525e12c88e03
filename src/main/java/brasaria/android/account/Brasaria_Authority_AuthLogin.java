/*
 * Reads the saved users, shows a toast naming the newest one, and sends that user's stored name
 * and password to the account login without opening any dialog.
 */
package brasaria.android.account;

import android.widget.Toast;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;

/** The quick login: logs the newest saved user in again, with no dialog. */
public class Brasaria_Authority_AuthLogin {
	public void Login() {
		// Passing false for both filters returns tourists and accounts alike.
		List<Brasaria_UserInfo> users = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, false, false);
		// Index 0 is the user saved most recently, because save puts the newest entry first.
		Brasaria_UserInfo user = users.get(0);
		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, String.format(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_logingading_tip"), user.getUserName()), Toast.LENGTH_SHORT);
		Brasaria_Account_Interface.Brasaria_login(user.getUserName(), user.getUserPwd());
	}
}
