package com.zalrovik.game.tank3D;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * The app's start (README), not a test of the suite: under Robolectric it starts the SDK's server
 * stand-in, launches the manifest's LAUNCHER activity as Android does, lets the logo run into the
 * game, and prints what the game shows and what Unity hears while a player takes the quick game
 * and leaves. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// true tries the settings' port first and falls back to a free one.
		GameRun.startServer(true);
		say("server stand-in on " + GameRun.server.base());
		Activity logo = GameRun.launch();
		say("shows " + logo.getLocalClassName() + " (the logo)");
		// The logo switches to the game after 3 s on the looper's clock.
		GameRun.idleFor(3);
		Activity game = GameRun.start(GameRun.nextStarted());
		say("3 s later shows " + game.getLocalClassName());
		say("logo screen " + (logo.isFinishing() ? "closed" : "still open"));
		// The init request runs in the background, so the looper is pumped until its answer
		// arrives.
		GameRun.waitFor(() -> Brasaria_Entry_Model.getInstance().netInitData != null);
		say("SDK init answered: user server " + Brasaria_Entry_Model.getInstance().netInitData.getUser_url());

		say("Unity calls Platform.LogInQuick");
		Platform.LogInQuick("");
		GameRun.idle();
		click(dialog(), "brasaria_login_quick_btn");
		// Returns once the quick login leaves result 0.
		GameRun.waitFor(() -> Platform.s_LogInResult != 0);
		say("s_LogInResult " + Platform.s_LogInResult + ", s_LogInID " + Platform.s_LogInID);

		say("Unity calls Platform.Exit");
		Platform.Exit("");
		GameRun.idle();
		click(dialog(), "brasaria_exit_confirm_btn");
		say("end of the run");
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		say("shows dialog " + d.getClass().getSimpleName());
		return d;
	}

	private static void click(Dialog d, String button) {
		TextView b = d.findViewById(Brasaria_GetResId.GetId(d.getContext(), button, "id"));
		say("player presses \"" + b.getText() + "\"");
		b.performClick();
		GameRun.idle();
	}

	/** Prints a line, after what Unity heard since the last one. */
	private static void say(String line) {
		// Printing and clearing under one lock on the list keeps them a single step for any writer
		// that locks it too.
		synchronized (UnityPlayer.sMessages) {
			for (String m : UnityPlayer.sMessages)
				System.out.println("[unity hears] " + m);
			UnityPlayer.sMessages.clear();
		}
		System.out.println("[game] " + line);
	}
}
