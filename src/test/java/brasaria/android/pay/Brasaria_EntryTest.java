package brasaria.android.pay;

import static org.junit.Assert.*;

import android.app.Dialog;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.account.Brasaria_Authority_Account;
import brasaria.android.account.Brasaria_Authority_Dialog;
import brasaria.android.account.Brasaria_Authority_Login_ex;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_EntryTest extends Brasaria_SdkTestBase {
	private static int n;

	private static String name() {
		return "player" + (++n) + System.nanoTime() % 100000;
	}

	@Test
	public void initSucceedsAndFailsWithoutServer() throws Exception {
		init();
		assertEquals(server.base(), Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		Brasaria_Entry_Model.getInstance().netInitData = null;
		ServerSocket s = new ServerSocket(0);
		s.close();
		Brasaria_Entry_Model.getInstance().localInitData.initUrl =
				new String[] { "http://127.0.0.1:" + s.getLocalPort() + "/sdk/init.do" };
		entry().Brasaria_Init("1", "1.2.7", "", listener);
		assertEquals("initFail:" + Brasaria_Entry.INIT_FAIL, next());
	}

	@Test
	public void loginBeforeInitRunsInitThenOpensTheStyleOfTheAnswer() throws Exception {
		server.loginType = 1;
		entry().Brasaria_Login();
		assertEquals("init", next());
		assertTrue(dialog() instanceof Brasaria_Authority_Login_ex);
		assertTrue(dialog().isShowing());
	}

	@Test
	public void loginFromDialogThenQuickLoginOfSavedUser() throws Exception {
		String name = name();
		init();
		entry().Brasaria_Login();
		Dialog d = dialog();
		assertTrue(d instanceof Brasaria_Authority_Account);
		click(d, "brasaria_regist_title");
		type(d, "brasaria_regist_editText", name);
		type(d, "brasaria_regist_pwd_editText", "pw1");
		click(d, "brasaria_regist_btn");
		assertTrue(next().startsWith("login:"));
		entry().Brasaria_Logout();
		assertEquals("logout", next());

		entry().Brasaria_Login();
		d = dialog();
		type(d, "brasaria_login_editText", name);
		click(d, "brasaria_login_btn");
		assertEquals("loginFail:12", events.remove(0)); // at once, no request
		type(d, "brasaria_login_pwd_editText", "wrong");
		click(d, "brasaria_login_btn");
		assertEquals("loginFail:1102", next());
		assertTrue(d.isShowing());
		type(d, "brasaria_login_pwd_editText", "pw1");
		click(d, "brasaria_login_btn");
		String[] ok = next().split(":", 3);
		assertEquals("login", ok[0]);
		String id = new JSONObject(ok[2]).getString("id");
		assertFalse(d.isShowing());

		entry().Brasaria_Login(); // the saved user, no dialog
		ok = next().split(":", 3);
		assertEquals(id, new JSONObject(ok[2]).getString("id"));
		assertFalse(dialog() instanceof Brasaria_Authority_Dialog);
	}
}
