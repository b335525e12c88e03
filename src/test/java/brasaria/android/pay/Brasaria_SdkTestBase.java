/*
 * Before each test, builds an Activity, gets the SDK entry for it, and points the local init URL
 * at a stub server's /sdk/init.do. The stub server is started once per JVM on a free port. A
 * listener turns each SDK callback into a string in events, in the order the callbacks arrive.
 * next() pumps the main looper until an event is there and takes the oldest one, so subclasses can
 * assert callbacks one at a time. The dialog helpers find views by resource name through
 * Brasaria_GetResId, using the model's static activity.
 */
package brasaria.android.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.stub.Brasaria_StubServer;

/**
 * Runs the SDK against the server stand-in (one per test JVM, on a free port that the settings'
 * init URL is pointed at) with a listener like Platform's that records what it hears.
 */
public abstract class Brasaria_SdkTestBase {
	/**
	 * Static so the server outlives each test instance; it is created lazily in setUpSdk and not
	 * stopped here, so every later test in the JVM reuses it.
	 */
	protected static Brasaria_StubServer server;
	protected Activity activity;
	/**
	 * Each entry is one callback with its arguments joined by colons, e.g. "loginFail:3" or
	 * "login:tok:info"; next() removes from index 0, so the list works as a first-in, first-out
	 * queue.
	 */
	protected final List<String> events = new ArrayList<String>();
	protected Brasaria_CallBackListener listener = new Brasaria_CallBackListener() {
		public void Brasaria_LogoutSuccess() { events.add("logout"); }
		public void Brasaria_LogoutFail(int code) { events.add("logoutFail:" + code); }
		public void Brasaria_LoginSuccess(String token, String info) { events.add("login:" + token + ":" + info); }
		public void Brasaria_LoginFail(int code) { events.add("loginFail:" + code); }
		public void Brasaria_InitSuccess() { events.add("init"); }
		public void Brasaria_InitFail(int code) { events.add("initFail:" + code); }
		public void Brasaria_ExitGame() { events.add("exit"); }
		// Switching account adds nothing to events, so no test can await it through next().
		public void Brasaria_SwitchingAccount(boolean ok, String token, String info) { }
	};

	@Before
	public void setUpSdk() throws Exception {
		// The null check keeps port 0, meaning any free port, to a single start per JVM.
		if (server == null)
			server = Brasaria_StubServer.start(0);
		// Reset every test because the server object is shared and a test may have changed
		// loginType.
		server.loginType = 0;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Brasaria_Entry.getInstance(activity);
		Brasaria_Entry_Model m = Brasaria_Entry_Model.getInstance();
		// The model and Brasaria_Statics values are static and survive from one test to the next,
		// so the init URL, netInitData and IsExecute are reset here before each test runs.
		m.localInitData.initUrl = new String[] { server.base() + "/sdk/init.do" };
		m.netInitData = null;
		Brasaria_Statics.IsExecute = false;
		// The listener is set on the static directly, as well as being passed to Brasaria_Init in
		// init().
		Brasaria_Statics.mCallBackListener = listener;
	}

	protected Brasaria_Entry entry() {
		return Brasaria_Entry.getInstance(activity);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper before each check so posted callbacks run, then polls done every 10
	 * ms; fails with "timed out" once 10 s have passed, e.g. if the stub never answers.
	 */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		for (idle(); !done.getAsBoolean(); idle()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(10);
		}
	}

	/** Waits for the next event that the listener hears and returns it. */
	protected String next() throws InterruptedException {
		waitFor(() -> !events.isEmpty());
		return events.remove(0);
	}

	/** Init against the stand-in, done. */
	protected void init() throws InterruptedException {
		entry().Brasaria_Init("1", "1.2.7", "", listener);
		// "init" must be the very first event, so a failure or any other event reported before it
		// makes init() fail.
		org.junit.Assert.assertEquals("init", next());
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Uses the model's static activity rather than a parameter, so the static helpers below can
	 * resolve ids by name.
	 */
	protected static int id(String name) {
		return Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, name, "id");
	}

	/**
	 * The named view must be a TextView or a subclass, or the cast throws.
	 */
	protected static void type(Dialog d, String field, String text) {
		((TextView) d.findViewById(id(field))).setText(text);
	}

	protected static void click(Dialog d, String button) {
		d.findViewById(id(button)).performClick();
	}
}
