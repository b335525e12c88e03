package brasaria.android.pay;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.Brasaria_Authority;
import brasaria.android.account.Brasaria_Authority_Account;
import brasaria.android.account.Brasaria_Authority_Dialog;
import brasaria.android.account.Brasaria_Authority_Login_ex;
import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.stub.Brasaria_StubServer;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_EntryTest extends Brasaria_SdkTestBase {
	private static int n;

	private static String name() {
		return "player" + (++n) + System.nanoTime() % 100000;
	}

	/** Registers and logs in a new account after init; returns its name (password "pw"). */
	private String register() throws Exception {
		init();
		String name = name();
		Brasaria_Account_Interface.Brasaria_Regist(name, "pw");
		assertTrue(next().startsWith("login:"));
		return name;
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

	@Test
	public void loginWithGivenNameAndPasswordRunsInitFirst() throws Exception {
		String name = register();
		String id = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		Brasaria_Entry_Model.getInstance().netInitData = null;
		entry().Brasaria_Login_SupportPreApi(name, "pw");
		assertEquals("init", next());
		assertEquals(id, new JSONObject(next().split(":", 3)[2]).getString("id"));
		assertFalse(dialog() instanceof Brasaria_Authority_Dialog);
	}

	@Test
	public void registerChecksFieldsAndQuickGameLogsTouristIn() throws Exception {
		init();
		entry().Brasaria_Login();
		Dialog d = dialog();
		click(d, "brasaria_regist_title");
		type(d, "brasaria_regist_editText", name());
		click(d, "brasaria_regist_btn");
		assertEquals("loginFail:22", events.remove(0));
		click(d, "brasaria_login_title");
		click(d, "brasaria_login_quick_btn");
		assertEquals(1, new JSONObject(next().split(":", 3)[2]).getInt("userType"));
		assertFalse(d.isShowing());
		assertEquals(1, Brasaria_Entry_Model.getInstance().userInfo.getUserType());
	}

	@Test
	public void logoutClearsSavedLoginAndSwitchOpensDialog() throws Exception {
		register();
		entry().Brasaria_Logout();
		assertEquals("logout", next());
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(activity, false, false).get(0)
				.getUserLoginFlag());
		Brasaria_Authority.SwitchAccount(activity);
		assertTrue(dialog() instanceof Brasaria_Authority_Account && dialog().isShowing());
	}

	@Test
	public void userCenterShowsUserPageWithToken() throws Exception {
		entry().Brasaria_GoCenter();
		assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_net_usercenterurl_error"),
				ShadowToast.getTextOfLatestToast());
		register();
		entry().Brasaria_GoCenter();
		Dialog d = dialog();
		assertTrue(d instanceof Brasaria_Authority_Webview);
		WebView web = (WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.base() + "/sdk/index.do?jsonStr={\"tokenId\":\""
				+ Brasaria_Entry_Model.getInstance().userInfo.getUserToken() + "\"}",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void exitAsksFirstWhenToldTo() throws Exception {
		entry().Brasaria_ExitGame(true);
		click(dialog(), "brasaria_exit_cancel_btn");
		assertFalse(dialog().isShowing());
		entry().Brasaria_ExitGame(true);
		click(dialog(), "brasaria_exit_confirm_btn");
		assertFalse(dialog().isShowing());
		assertEquals("exit", events.remove(0));
		entry().Brasaria_ExitGame(false);
		assertEquals("[exit]", events.toString());
	}

	@Test
	public void gameInfoReachesBillingRequests() throws Exception {
		Brasaria_StubServer billing = Brasaria_StubServer.start(0);
		final JSONObject[] seen = new JSONObject[1];
		billing.route("/gameClient/main.do", (common, options) -> {
			seen[0] = options;
			return Brasaria_StubServer.reply(Brasaria_StubServer.OK, null);
		});
		Brasaria_Entry_Model.getInstance().localInitData.initUrl =
				new String[] { billing.base() + "/sdk/init.do" };
		init();
		entry().Brasaria_SetGameInfo(1, "East", "7", "Tank", "42", "3", "0");
		new Brasaria_Charge_GetChargeInfo(activity).start_getChargeInfo_new("p1", "Gold", "1",
				"6", "1", "", "", "", "", new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
					public void start() {
					}

					public void GetChargeInfo_Res(int ret, int reset, JSONObject json) {
						events.add("charge:" + ret);
					}
				});
		assertEquals("charge:1000", next());
		billing.stop();
		assertEquals("42|Tank|7|1.2.7", seen[0].getString("roleId") + "|"
				+ seen[0].getString("roleName") + "|" + seen[0].getString("gameServerId") + "|"
				+ seen[0].getString("gameClientVersion"));
	}
}
