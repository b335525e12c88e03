/*
 * Stand-in for the brasaria SDK's game and sign-in server (init and user servers), which
 * cannot be had: an HTTP server on 127.0.0.1 speaking the SDK's protocol. A request carries
 * jsonStr = DES({common, options}) and dk; the answer is DES({common: {status, reset}, options}),
 * status 1000 for success. It keeps the accounts it is told of in memory and answers from them.
 * Paths: /sdk/init.do (init: user and billing URLs on itself, the login style), /sdk/user.do
 * (account calls), /sdk/index.do (the user center page); other parts add their own route().
 * Start: java brasaria.stub.Brasaria_StubServer [port] [loginType] (port 18380 by default, as
 * res/values/brasaria_settings.xml names it).
 */
package brasaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_StubServer implements HttpHandler {
	public static final int PORT = 18380;
	public static final int OK = 1000, NO_USER = 1101, BAD_PWD = 1102, NAME_TAKEN = 1106,
			BAD_TOKEN = 1115, BAD_CODE = 1117, NOT_BOUND = 1118, NOT_TOURIST = 1126;

	/** One path: takes a request's common and options, answers with answer(status, options). */
	public interface Route {
		JSONObject answer(JSONObject common, JSONObject options) throws JSONException;
	}

	private static class Account {
		String id, name, pwd, email, mobile;
		int type; // 1 a tourist

		JSONObject info() throws JSONException {
			return new JSONObject().put("id", id).put("userName", name).put("userType", type);
		}
	}

	private final HttpServer mServer;
	private final Map<String, Route> mRoutes = new HashMap<String, Route>();
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Account> mTokens = new HashMap<String, Account>();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final SecureRandom mRandom = new SecureRandom();
	private int mNextId = 10000;
	/** The login style the init answer names: 0 the login dialog, else the other style. */
	public volatile int loginType;

	public static Brasaria_StubServer start(int port) throws IOException {
		return new Brasaria_StubServer(port);
	}

	private Brasaria_StubServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		route("/sdk/init.do", new Route() {
			public JSONObject answer(JSONObject common, JSONObject options) throws JSONException {
				return reply(OK, new JSONObject().put("userUrl", base())
						.put("billingUrl", base()).put("loginType", loginType));
			}
		});
		route("/sdk/user.do", new Route() {
			public JSONObject answer(JSONObject common, JSONObject options) throws JSONException {
				return user(common.getString("interfaceId"), options);
			}
		});
		new Brasaria_StubBilling(this, mServer);
		mServer.start();
	}

	public void route(String path, Route route) {
		mRoutes.put(path, route);
	}

	public String base() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The verification code last sent (by SMS, here to the log) to a mobile for a use. */
	public synchronized String sentCode(String mobile, String codeType) {
		return mCodes.get(mobile + "|" + codeType);
	}

	public static JSONObject reply(int status, JSONObject options) throws JSONException {
		return new JSONObject().put("common", new JSONObject().put("status", status)
				.put("reset", status == BAD_TOKEN ? 1 : 0))
				.put("options", options == null ? new JSONObject() : options);
	}

	private JSONObject login(Account a) throws JSONException {
		String token = Long.toHexString(mRandom.nextLong());
		mTokens.put(token, a);
		return reply(OK, new JSONObject().put("tokenId", token).put("userInfo", a.info()));
	}

	private Account create(String name, String pwd, int type) {
		Account a = new Account();
		a.id = String.valueOf(mNextId++);
		a.name = name;
		a.pwd = pwd;
		a.type = type;
		mAccounts.put(name, a);
		return a;
	}

	private boolean codeOk(String mobile, String type, String code) {
		return code.length() > 0 && code.equals(mCodes.remove(mobile + "|" + type));
	}

	private synchronized JSONObject user(String interfaceId, JSONObject options) throws JSONException {
		String name = options.optString("userName"), pwd = options.optString("userPwd");
		String mobile = options.optString("mobile"), code = options.optString("code");
		if (interfaceId.equals("1001")) { // login
			Account a = mAccounts.get(name);
			return a == null ? reply(NO_USER, null)
					: !a.pwd.equals(pwd) ? reply(BAD_PWD, null) : login(a);
		} else if (interfaceId.equals("1002")) { // register
			return mAccounts.containsKey(name) ? reply(NAME_TAKEN, null)
					: login(create(name, pwd, 0));
		} else if (interfaceId.equals("1003")) { // quick register: a tourist with a password of its own
			String p = Long.toHexString(mRandom.nextLong());
			JSONObject r = login(create("guest" + mNextId, p, 1));
			r.getJSONObject("options").put("userPwd", p);
			return r;
		} else if (interfaceId.equals("1011")) { // find password: sent to the bound email or mobile
			Account a = mAccounts.get(name);
			return a == null ? reply(NO_USER, null) : a.email == null && a.mobile == null
					? reply(NOT_BOUND, null) : reply(OK, null);
		} else if (interfaceId.equals("1012")) { // a free user name
			String n = "user" + mNextId;
			while (mAccounts.containsKey(n))
				n += mRandom.nextInt(10);
			return reply(OK, new JSONObject().put("userName", n));
		}
		Account a = mTokens.get(options.optString("tokenId"));
		if (a == null)
			return reply(BAD_TOKEN, null);
		if (interfaceId.equals("1004")) { // change password
			if (!a.id.equals(options.optString("userId")))
				return reply(BAD_TOKEN, null);
			a.pwd = options.getString("newPwd");
			return reply(OK, new JSONObject().put("userInfo", a.info()));
		} else if (interfaceId.equals("1007")) { // send a verification code
			String c = String.valueOf(100000 + mRandom.nextInt(900000));
			mCodes.put(mobile + "|" + options.optString("codeType"), c);
			System.out.println("stub: SMS to " + mobile + ": " + c);
			return reply(OK, null);
		} else if (interfaceId.equals("1006")) { // bind a tourist to an account name
			if (a.type != 1)
				return reply(NOT_TOURIST, null);
			if (mAccounts.containsKey(name))
				return reply(NAME_TAKEN, null);
			mAccounts.remove(a.name);
			a.name = name;
			a.pwd = pwd;
			a.type = 0;
			mAccounts.put(name, a);
			return reply(OK, new JSONObject().put("userInfo", a.info()));
		}
		if (!a.pwd.equals(pwd))
			return reply(BAD_PWD, null);
		if (interfaceId.equals("1005")) { // bind email
			a.email = options.getString("email");
		} else if (interfaceId.equals("1008")) { // bind mobile
			if (!codeOk(mobile, "BindMobile", code))
				return reply(BAD_CODE, null);
			a.mobile = mobile;
		} else if (interfaceId.equals("1009")) { // unbind the mobile
			if (a.mobile == null)
				return reply(NOT_BOUND, null);
			if (!codeOk(a.mobile, "UnBindMobile", code))
				return reply(BAD_CODE, null);
			a.mobile = null;
		} else if (interfaceId.equals("1010")) { // change the bound mobile
			if (!codeOk(mobile, "UpdateBindMobile", code))
				return reply(BAD_CODE, null);
			a.mobile = mobile;
		} else {
			return reply(-1, null);
		}
		return reply(OK, null);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		int http = HttpURLConnection.HTTP_OK;
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			p.putAll(params(read(ex.getRequestBody())));
			if (path.equals("/sdk/index.do")) { // the user center page
				Account a = mTokens.get(new JSONObject(String.valueOf(p.get("jsonStr"))).optString("tokenId"));
				out = ("<html><body><h1>User center</h1><p>"
						+ (a == null ? "Not logged in" : a.name + " (" + a.id + ")")
						+ "</p></body></html>").getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			} else {
				Route r = mRoutes.get(path);
				String json = Brasaria_Statics.SecretDK.equals(p.get("dk")) && p.get("jsonStr") != null
						? DK_CreateSecret.DecryptByDESFromStringKey(p.get("jsonStr"),
								Brasaria_Statics.SecretKey) : null;
				if (r == null || json == null) {
					http = r == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_BAD_REQUEST;
					out = new byte[0];
				} else {
					JSONObject req = new JSONObject(json);
					JSONObject ans = r.answer(req.getJSONObject("common"),
							req.getJSONObject("options"));
					System.out.println("stub: " + path + " "
							+ req.getJSONObject("common").optString("interfaceId") + " -> "
							+ ans.getJSONObject("common").getInt("status"));
					out = DK_CreateSecret.EncryptByDESFromStringKey(ans.toString(),
							Brasaria_Statics.SecretKey).getBytes("UTF-8");
				}
			}
		} catch (JSONException e) {
			http = HttpURLConnection.HTTP_BAD_REQUEST;
			out = new byte[0];
		}
		ex.sendResponseHeaders(http, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		return bos.toString("UTF-8");
	}

	private static Map<String, String> params(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	public static void main(String[] args) throws IOException {
		Brasaria_StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		if (args.length > 1)
			s.loginType = Integer.parseInt(args[1]);
		System.out.println("brasaria server stand-in on " + s.base());
	}
}
