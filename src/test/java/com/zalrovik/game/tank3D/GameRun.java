package com.zalrovik.game.tank3D;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.stub.Brasaria_StubServer;

/** Plays Android's part for the game under Robolectric: the server stand-in, starts, waits. */
class GameRun {
	static Brasaria_StubServer server;

	/** The stand-in on the settings' port, else on a free one that the init URL is pointed at. */
	static void startServer(boolean settingsPort) throws Exception {
		if (server == null) {
			try {
				server = Brasaria_StubServer.start(settingsPort ? Brasaria_StubServer.PORT : 0);
			} catch (BindException e) {
				server = Brasaria_StubServer.start(0);
			}
		}
		if (!server.base().endsWith(":" + Brasaria_StubServer.PORT)) {
			Brasaria_Entry.getInstance(Robolectric.buildActivity(Activity.class).create().get());
			Brasaria_Entry_Model.getInstance().localInitData.initUrl =
					new String[] { server.base() + "/sdk/init.do" };
		}
	}

	/** The LAUNCHER activity of the manifest, started as Android starts it. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolves the manifest's MAIN/LAUNCHER activity, as the launcher would.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	static Activity start(Intent i) throws Exception {
		// Fails if the class is missing or is not an Activity.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
				.asSubclass(Activity.class), i).setup().get();
	}

	static Intent nextStarted() {
		// Null when nothing has been started since the last call.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle() {
		// Runs only tasks due now; idleFor advances the looper's clock first.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs the main looper until done (HTTP runs in the background), at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Real time, not looper time, because the HTTP work runs on real threads.
		long end = System.currentTimeMillis() + 10000;
		// Idles before every check so callbacks posted by the background work get run; sleeps 10
		// ms between checks.
		for (idle(); !done.getAsBoolean(); idle()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** The game started and its SDK init answered. */
	static ActivityController<UnityPlayerActivity> game() throws Exception {
		// Cleared so the wait sees this launch's answer, not one left by an earlier test.
		Brasaria_Entry_Model.getInstance().netInitData = null;
		ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		waitFor(() -> Brasaria_Entry_Model.getInstance().netInitData != null);
		return game;
	}
}
