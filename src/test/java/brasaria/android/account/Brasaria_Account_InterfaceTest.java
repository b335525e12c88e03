package brasaria.android.account;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_ImplicitCallBack;
import brasaria.android.pay.Brasaria_SdkTestBase;
import brasaria.android.pay.Brasaria_Statics;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_Account_InterfaceTest extends Brasaria_SdkTestBase {
	private final Brasaria_AuthorityCallBack result = new Brasaria_AuthorityCallBack() {
		public void Brasaria_Success() { events.add("ok"); }
		public void Brasaria_Fail(int code) { events.add("fail:" + code); }
	};

	private void implicitResults() {
		Brasaria_Statics.mImplicitLogon = Brasaria_Statics.mGetSystemUserName =
				new Brasaria_ImplicitCallBack() {
			public void Brasaria_Success(JSONObject info) { events.add("ok:" + info); }
			public void Brasaria_Fail(int code) { events.add("fail:" + code); }
		};
	}

	/** A tourist of the quick game, logged in. */
	private void tourist() throws Exception {
		init();
		Brasaria_Account_Interface.Brasaria_Quicklogin();
		assertTrue(next().startsWith("login:"));
	}

	private String code(String mobile, String type) {
		return server.sentCode(mobile, type);
	}

	@Test
	public void accountCallsReachServerAndAnswer() throws Exception {
		tourist();
		String name = "bound" + System.nanoTime(), m1 = "138" + System.nanoTime() % 100000000L,
				m2 = "139" + System.nanoTime() % 100000000L;
		Brasaria_Account_Interface.Brasaria_BindAccount(name, "pw1", result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_ChangePwd("pw2", result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_BindEmail("me@example.com", "pw2", result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_GetCodes_BindMobile(m1, result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_BingMobile(m1, code(m1, "BindMobile"), "pw2", result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_GetCodes_UpdateBindMobile(m2, result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_ChangeBingMobile(m2, code(m2, "UpdateBindMobile"),
				"pw2", result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_GetCodes_UnBindMobile(m2, result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_RidMobile("pw2", code(m2, "UnBindMobile"), result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_FindPwd(name, result);
		assertEquals("ok", next());

		implicitResults();
		Brasaria_Account_Interface.Brasaria_login_Implicit(name, "pw2");
		String id = new JSONObject(next().substring(3)).getString("id");
		Brasaria_Account_Interface.Brasaria_GetUserName();
		String free = new JSONObject(next().substring(3)).getString("userName");
		Brasaria_Account_Interface.Brasaria_Regist_Implicit(free, "pw3");
		assertNotEquals(id, new JSONObject(next().substring(3)).getString("id"));
		assertTrue(events.isEmpty());
	}

	@Test
	public void localChecksAnswerAtOnceWithoutRequest() throws Exception {
		init();
		Brasaria_Account_Interface.Brasaria_ChangePwd(" ", result);
		Brasaria_Account_Interface.Brasaria_BindEmail("me.example.com", "pw", result);
		Brasaria_Account_Interface.Brasaria_BindAccount("", "pw", result);
		Brasaria_Account_Interface.Brasaria_GetCodes_BindMobile("12ab", result);
		Brasaria_Account_Interface.Brasaria_BingMobile("138", "", "pw", result);
		Brasaria_Account_Interface.Brasaria_RidMobile("", "1", result);
		Brasaria_Account_Interface.Brasaria_ChangeBingMobile("x", "1", "pw", result);
		Brasaria_Account_Interface.Brasaria_FindPwd("", result);
		Brasaria_Account_Interface.Brasaria_login("名字", "pw");
		Brasaria_Account_Interface.Brasaria_Regist("a", "");
		assertEquals("[fail:31, fail:42, fail:42, fail:42, fail:42, fail:42, fail:42, fail:42, "
				+ "loginFail:12, loginFail:22]", events.toString());
		Thread.sleep(300);
		idle();
		assertEquals(10, events.size());
	}

	@Test
	public void serverRefusalsReachCallbacks() throws Exception {
		tourist();
		Brasaria_Account_Interface.Brasaria_BindEmail("me@example.com", "wrong", result);
		assertEquals("fail:1102", next());
		Brasaria_Account_Interface.Brasaria_BingMobile("13800000000", "000000", "wrong", result);
		assertEquals("fail:1102", next());
		Brasaria_Account_Interface.Brasaria_BindAccount("b" + System.nanoTime(), "pw", result);
		assertEquals("ok", next());
		Brasaria_Account_Interface.Brasaria_BindAccount("c" + System.nanoTime(), "pw", result);
		assertEquals("fail:1126", next());
		Brasaria_Account_Interface.Brasaria_login("nobody" + System.nanoTime(), "pw");
		assertEquals("loginFail:1101", next());
		Brasaria_Account_Interface.mLogin_Net_callback.LoginSuccess(0, "t", new JSONObject()); // no userInfo
		assertEquals("loginFail:-1", next());
		server.stop();
		server = null;
		Brasaria_Account_Interface.Brasaria_FindPwd("anyone", result);
		assertEquals("fail:-1", next());
	}
}
