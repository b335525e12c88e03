/*
 * Before each test, a fresh HttpServer on a free port answers the Weibo API paths, the SDK is
 * pointed at it through a system property, and a receiver collects the SDK's result broadcasts in
 * arrival order. The server reads and changes the shared tokens, names, statuses and invites from
 * its own threads, which is why those collections are concurrent. The helpers fake the Weibo app's
 * install and answers, and wait on the main looper for results. Tests must therefore go through
 * result or outcome before reading a result.
 */
package com.brasaria.sdk.snssdk.impl.sina;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;

import com.brasaria.sdk.snssdk.*;
import com.sun.net.httpserver.*;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/**
 * A Sina SnsSDK on a game activity, its results caught from its PendingIntent; a Weibo API server
 * on 127.0.0.1 with the tokens it issued, users (all friends of each other), statuses, invites.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SinaTestBase {
	/**
	 * Action of the result broadcast; setPackage keeps the broadcast inside this app.
	 */
	static final String RESULT = "sina.test.RESULT";
	final List<Intent> results = new ArrayList<Intent>();
	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	final Map<String, String> names = new ConcurrentSkipListMap<String, String>();
	final List<String> statuses = new CopyOnWriteArrayList<String>();
	final List<String> invites = new CopyOnWriteArrayList<String>();
	final AtomicInteger calls = new AtomicInteger();
	HttpServer http;
	String base;
	Activity game;
	SnsSDK sdk;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port, which is read back into base.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		// Cleared again in tearDown so the property does not reach other tests.
		System.setProperty(AsyncWeiboRunner.SERVER_PROPERTY, base);
		Application app = RuntimeEnvironment.getApplication();
		// The receiver runs on the main looper, which is why the waiting helpers idle it.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				results.add(i);
			}
		}, new IntentFilter(RESULT), Context.RECEIVER_EXPORTED);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle meta = new Bundle();
		// The key passed as meta; the share screen sends the manifest's key instead (see
		// shareActivity).
		meta.putString(ImplSina.META_KEY_APPKEY, "2045436852");
		// FLAG_MUTABLE lets the SDK add its result extras when it sends the PendingIntent.
		sdk = new SnsSDK(game, SnsSDK.ThirdPartyTag.SINA, "game", PendingIntent.getBroadcast(app, 0,
				new Intent(RESULT).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE), meta);
	}

	@After
	public void tearDown() {
		sdk.onDestroy();
		http.stop(0);
		System.clearProperty(AsyncWeiboRunner.SERVER_PROPERTY);
	}

	private void handle(HttpExchange ex) throws IOException {
		// POST parameters come from the body and others from the raw query, both as url-encoded
		// pairs.
		String q = "POST".equals(ex.getRequestMethod())
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : q == null ? new String[0] : q.split("&"))
			p.put(URLDecoder.decode(kv.split("=", 2)[0], "UTF-8"), URLDecoder.decode(kv.split("=", 2)[1], "UTF-8"));
		// Every path, revoke included, first needs a token this server issued; otherwise the
		// answer is error 21332.
		String token = p.get("access_token"), me = token == null ? null : tokens.get(token), answer;
		String path = ex.getRequestURI().getPath();
		try {
			if (me == null)
				answer = "{\"error_code\":21332}";
			else if (path.equals("/oauth2/revokeoauth2"))
				answer = "{\"result\":\"" + (tokens.remove(token) != null) + "\"}";
			else if (path.equals("/2/users/show.json"))
				answer = user(p.get("uid")).toString();
			else if (path.equals("/2/statuses/update.json") && statuses.add(p.get("status")))
				answer = "{\"id\":" + statuses.size() + "}";
			else if (path.equals("/2/friendships/friends/bilateral.json")) {
				// Friends are every user except the caller, in names' sorted key order ("1" < "10"
				// < "2").
				List<String> friends = new ArrayList<String>(names.keySet());
				friends.remove(me);
				// Pages count from 1, and from is clamped so a page past the end is empty.
				// Example: 53 friends, count 50, page 2 gives from 50 and friends 50 to 52; page 3
				// gives from 53 and none.
				int count = Integer.parseInt(p.get("count")), from = Math.min(friends.size(), (Integer.parseInt(p.get("page")) - 1) * count);
				JSONArray users = new JSONArray();
				for (String id : friends.subList(from, Math.min(friends.size(), from + count)))
					users.put(user(id));
				answer = "{\"users\":" + users + "}";
			} else if (path.equals("/2/messages/invite.json") && names.containsKey(p.get("uid"))
					&& invites.add(p.get("uid") + ":" + new JSONObject(p.get("data")).getString("text")))
				answer = "{\"sender_id\":" + me + "}";
			else
				answer = "{\"error_code\":20003}";
		} catch (Exception e) {
			// Any parse failure, such as a missing count or bad data JSON, becomes error 10008.
			answer = "{\"error_code\":10008}";
		}
		calls.incrementAndGet();
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		// The status is always 200; failures show only as error_code in the body.
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JSONObject user(String id) throws Exception {
		return new JSONObject().put("id", id).put("name", names.get(id)).put("screen_name", names.get(id))
				.put("profile_image_url", base + "/head/" + id);
	}

	/** Plays the Weibo app installed with this API level. */
	void installWeibo(int apiLevel) {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		weibo.applicationInfo = new ApplicationInfo();
		weibo.applicationInfo.packageName = weibo.packageName;
		weibo.applicationInfo.metaData = new Bundle();
		weibo.applicationInfo.metaData.putInt("com.sina.weibo.sdk.ApiLevel", apiLevel);
		shadowOf(game.getPackageManager()).installPackage(weibo);
	}

	/** The Weibo app's answer to the authorization hand-off for this user. */
	Intent authorized(String uid, String expiresIn) {
		// tokens.size() makes successive tokens differ; for user 7 the first two are "t70" and
		// "t71".
		String token = "t" + uid + tokens.size();
		tokens.put(token, uid);
		return new Intent().putExtra("access_token", token).putExtra("expires_in", expiresIn).putExtra("uid", uid);
	}

	/** A login kept by an earlier run, restored by onCreate. */
	void loggedIn(String uid) {
		// Saves a valid token and the uid as an earlier session would have. onCreate then logs in
		// and sends a result for it.
		AccessTokenKeeper.keepAccessToken(game, new Oauth2AccessToken(authorized(uid, "3600").getStringExtra("access_token"), "3600"));
		PreferenceStore.saveString(game, ImplSina.PREF_UID, uid);
		sdk.onCreate(null);
	}

	/** The n-th result (from 1), waiting for it. */
	Intent result(int n) throws InterruptedException {
		// Up to 500 × 20 ms, about 10 s, idling the main looper so broadcasts reach the receiver.
		for (int i = 0; i < 500 && results.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("result " + n + " of " + results.size(), results.size() >= n);
		return results.get(n - 1);
	}

	/** "method/status" of the n-th results (from 1), waiting for them. */
	String outcome(int... ns) throws InterruptedException {
		StringBuilder sb = new StringBuilder();
		// -1 marks a missing extra, so an absent method or status shows in the string.
		for (int n : ns)
			sb.append(sb.length() == 0 ? "" : " ").append(result(n).getIntExtra(SnsSDK.EXTRA_METHOD_TYPE, -1))
					.append('/').append(result(n).getIntExtra(SnsSDK.EXTRA_STATUS, -1));
		return sb.toString();
	}

	/** The outcomes of the first n results, sorted where their order is not fixed. */
	String sorted(int n) throws InterruptedException {
		List<String> all = new ArrayList<String>();
		for (int i = 1; i <= n; i++)
			all.add(outcome(i));
		// Sorting drops arrival order, so "[0/0, 2/0]" matches either order.
		Collections.sort(all);
		return all.toString();
	}

	static Bundle message(String text) {
		Bundle b = new Bundle();
		b.putString(SnsSDK.Params.MESSAGE, text);
		return b;
	}
}
