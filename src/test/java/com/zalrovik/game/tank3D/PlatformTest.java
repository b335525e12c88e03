/*
 * Tests the game's Platform bridge end to end under Robolectric, against the local SDK server that
 * GameRun starts. Each test starts UnityPlayerActivity and waits for its SDK init to be answered.
 * It then calls Platform's static entry points as Unity would, drives the SDK dialogs they show,
 * and checks the codes sent back through UnityPlayer.sMessages or Android side effects such as
 * intents, alarms and notifications. State lives in statics (Platform's s_ fields,
 * Brasaria_Entry_Model, the message list), so setUp and the tests reset what they later read.
 * Network replies arrive in the background and are awaited with GameRun.waitFor, while main-thread
 * work needs GameRun.idle before a check.
 */
package com.zalrovik.game.tank3D;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasaria.sdk.snssdk.ShareInterface;
import com.brasaria.sdk.snssdk.SnsTestSupport;
import com.brasaria.sdk.snssdk.impl.weixin.ImplWeiXin;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity game;

	@Before
	public void setUp() throws Exception {
		// false asks for a free port; when that is not the settings' port, GameRun points the
		// SDK's init URL at it, so the tests do not rely on that port being free.
		GameRun.startServer(false);
		Brasaria_Statics.IsExecute = false;
		controller = GameRun.game();
		game = controller.get();
		// Messages from the game's start are dropped so that each assertHeard sees only what the
		// test set off.
		UnityPlayer.sMessages.clear();
	}

	/**
	 * Idles the main looper first so that posted sends are delivered. It then compares the whole
	 * concatenated list, so order and count matter and an extra message fails. Called with no
	 * codes, it asserts that nothing was heard.
	 */
	private static void assertHeard(String... codes) {
		GameRun.idle();
		String want = "";
		for (String c : codes)
			want += "_GameManager_.ReceivePlatFormMessage(" + c + ")";
		assertEquals(want, String.join("", UnityPlayer.sMessages));
		UnityPlayer.sMessages.clear();
	}

	private static Dialog dialog() {
		GameRun.idle();
		// Idling first lets a dialog posted to the main thread be shown before the newest one is
		// taken.
		return ShadowDialog.getLatestDialog();
	}

	private static View view(Dialog d, String name) {
		return d.findViewById(Brasaria_GetResId.GetId(d.getContext(), name, "id"));
	}

	private static AlertDialog alert() {
		return (AlertDialog) dialog();
	}

	private static void press(int button) {
		alert().getButton(button).performClick();
	}

	/** Calls as Unity does, from a thread of its own. */
	private static void fromUnity(Runnable call) throws InterruptedException {
		// join keeps the test sequential; work the call hands to the main looper still waits for a
		// later idle.
		Thread unity = new Thread(call);
		unity.start();
		unity.join();
	}

	private static void logIn(String name, String pwd) throws Exception {
		fromUnity(() -> Platform.LogIn(name, pwd));
		// The login counts as finished once s_LogInResult is no longer 100.
		GameRun.waitFor(() -> Platform.s_LogInResult != 100);
	}

	@Test
	public void logInByDialogAndByNameThenLogOut() throws Exception {
		// nanoTime gives each run a fresh account name to register.
		String name = "tank" + System.nanoTime();
		Platform.s_LogInID = "";
		Platform.LogInQuick("");
		Dialog d = dialog();
		// Switches the quick-login dialog to its register form before the name and password are
		// filled in.
		view(d, "brasaria_regist_title").performClick();
		((TextView) view(d, "brasaria_regist_editText")).setText(name);
		((TextView) view(d, "brasaria_regist_pwd_editText")).setText("pw");
		view(d, "brasaria_regist_btn").performClick();
		GameRun.waitFor(() -> Platform.s_LogInResult != 0);
		// Registering is heard as 3 then 57, with result 1 and a non-empty id kept for the later
		// comparison.
		assertHeard("3", "57");
		assertEquals(1, Platform.s_LogInResult);
		String id = Platform.s_LogInID;
		assertFalse(id.isEmpty());

		Platform.LogOut("");
		// LogOut answers asynchronously, so the wait is for the first message rather than for a
		// field.
		GameRun.waitFor(() -> !UnityPlayer.sMessages.isEmpty());
		assertHeard("5");
		// A wrong password gives only code 3 and result 2; the right one again gives 3 and 57, and
		// the same id as at registration.
		logIn(name, "wrong");
		assertHeard("3");
		assertEquals(2, Platform.s_LogInResult);
		Platform.s_LogInID = "";
		logIn(name, "pw");
		assertHeard("3", "57");
		assertEquals(id, Platform.s_LogInID);
	}

	@Test
	public void exitUserCenterAndGameInfoReachTheSdk() throws Exception {
		Platform.Exit("");
		view(dialog(), "brasaria_exit_confirm_btn").performClick();
		assertHeard("7");

		fromUnity(() -> Platform.UserCenter(""));
		Dialog center = dialog();
		assertTrue(center instanceof Brasaria_Authority_Webview);
		// The user center is a Brasaria_Authority_Webview whose content holds the WebView as its
		// first child. The page it loads last must be this server's /sdk/index.do with a query.
		WebView web = (WebView) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GameRun.server.base() + "/sdk/index.do?"));

		Platform.s_ServerID = "s9";
		Platform.s_RoleName = "Tiger";
		Platform.s_RoleID = "r7";
		// SetGameInfo takes the server, role name and role id from Platform's static fields, which
		// is why they are set first; they reach the model's GameInfo after an idle.
		Platform.SetGameInfo("2");
		GameRun.idle();
		GameInfo info = Brasaria_Entry_Model.getInstance().mGameInfo;
		assertEquals(Arrays.asList("s9", "Tiger", "r7"),
				Arrays.asList(info.getGameServerId(), info.getRoleName(), info.getRoleId()));
	}

	@Test
	public void payMakesTheOrderAndShowsTheGateway() throws Exception {
		// Item 101 at price 6 matches a prop the billing server registers.
		Platform.s_ItemID = "101";
		Platform.s_Price = "6";
		Platform.s_OrderID = "";
		Platform.Pay("");
		// Pay fills s_OrderID when the order reply arrives; starting it empty is what lets this
		// wait detect the reply.
		GameRun.waitFor(() -> !Platform.s_OrderID.isEmpty());
		assertEquals(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Platform.s_OrderID);
		Dialog gateway = dialog();
		assertTrue(gateway instanceof Brasaria_GW_ShowDialog && gateway.isShowing());
		// A full back press, down then up, closes the gateway dialog.
		gateway.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		gateway.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(gateway.isShowing());
		assertFalse(game.isFinishing()); // the game's scripts decide when it ends
	}

	@Test
	public void weiXinShareReachesWeChat() throws Exception {
		Bundle level = new Bundle();
		level.putInt("com.tencent.mm.sdk.level", 0x21020001);
		// Makes the share target look installed, with that meta-data level and request action, for
		// the share code.
		SnsTestSupport.installApp("com.tencent.mm", level, "com.tencent.mm.sdk.REQUEST");
		ShareInterface.onExit(); // none left from other tests
		// Clearing the cached instance makes the instance checked after destroy the one this share
		// created.
		ImplWeiXin.instance = null;
		Platform.WeiXinShare("Come and play", "");
		GameRun.idle();
		// The share first starts an in-app activity; starting that activity sends the intent to
		// the other app, which is the next start read below.
		GameRun.start(GameRun.nextStarted());
		Intent toWeChat = GameRun.nextStarted();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		assertEquals("Come and play", toWeChat.getStringExtra("wx_text"));
		assertEquals("wx_tank3d_appid", toWeChat.getStringExtra("wx_app_id")); // the manifest's
		controller.destroy(); // the game's exit ends its share SDKs
		assertNull(ImplWeiXin.instance);
	}

	private void network(int type) {
		// Sets the active network to a connected one of the given type; OpenUpdateUrl chooses its
		// dialog buttons from this.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void dialogsSendTheirCodes() throws Exception {
		// The two ReInitConnect buttons and the exit message's positive button are heard as 9, 10
		// and 7, in that order.
		Platform.ReInitConnect("");
		press(BUTTON_POSITIVE);
		Platform.ReInitConnect("");
		press(BUTTON_NEGATIVE);
		Platform.ShowExitGameMsg("Bye");
		assertEquals("Bye", shadowOf(alert()).getMessage());
		press(BUTTON_POSITIVE);
		assertHeard("9", "10", "7");

		network(ConnectivityManager.TYPE_WIFI);
		// On Wi-Fi with " 1 " (spaces included), the negative button is hidden and confirming
		// sends 11 at once.
		Platform.OpenUpdateUrl("New version", " 1 ", "Mobile data?");
		assertEquals(View.GONE, alert().getButton(BUTTON_NEGATIVE).getVisibility());
		press(BUTTON_POSITIVE);
		assertHeard("11");

		network(ConnectivityManager.TYPE_MOBILE);
		// On mobile data with "0", the negative button shows. Confirming first asks the
		// mobile-data question with nothing heard, and only that dialog's positive button sends
		// 11.
		Platform.OpenUpdateUrl("New version", "0", "Mobile data?");
		assertEquals(View.VISIBLE, alert().getButton(BUTTON_NEGATIVE).getVisibility());
		press(BUTTON_POSITIVE);
		assertHeard();
		assertEquals("Mobile data?", shadowOf(alert()).getMessage());
		press(BUTTON_POSITIVE);
		assertHeard("11");
	}

	private void processes(String... names) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
		for (String n : names)
			list.add(new ActivityManager.RunningAppProcessInfo(n, list.size() + 1, null));
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	private static int checkBanApp() {
		// Counts the dialogs one CheckBanApp call shows, as the growth of ShadowDialog's list of
		// shown dialogs.
		int before = ShadowDialog.getShownDialogs().size();
		Platform.CheckBanApp("");
		GameRun.idle();
		return ShadowDialog.getShownDialogs().size() - before;
	}

	@Test
	public void runningAppsAndBanList() {
		processes("a.game", "b.cheat", "c.other");
		// GetRunningAppinfo joins the process names with "|"; sets are compared, so order does not
		// matter.
		assertEquals(new HashSet<>(Arrays.asList("a.game", "b.cheat", "c.other")),
				new HashSet<>(Arrays.asList(Platform.GetRunningAppinfo("").split("\\|"))));
		// With no list nothing is flagged. " b.cheat " (with spaces) matches the running b.cheat,
		// while "x.y" alone flags nothing. com.sec.GameBooster is flagged even under a list
		// without it, but not once the list is null again.
		Platform.s_BanAppList = null;
		assertEquals(0, checkBanApp());
		Platform.InitBanList("x.y| b.cheat ");
		assertEquals(1, checkBanApp());
		Platform.InitBanList("x.y");
		assertEquals(0, checkBanApp());
		processes("a.game", "com.sec.GameBooster");
		assertEquals(1, checkBanApp());
		Platform.s_BanAppList = null;
		assertEquals(0, checkBanApp());
	}

	@Test
	@Config(qualifiers = "land")
	public void launchShowsTheLogoForThreeSecondsThenTheGameInitsTheSdk() throws Exception {
		// Clearing netInitData makes the final wait prove that the newly started game inited the
		// SDK.
		Brasaria_Entry_Model.getInstance().netInitData = null;
		Activity logo = GameRun.launch();
		ViewGroup content = logo.findViewById(android.R.id.content);
		// In landscape the logo screen's background is a LayerDrawable whose second layer comes
		// from brasaria_logo_landscape.
		assertEquals(Brasaria_GetResId.GetId(logo, "brasaria_logo_landscape", "drawable"),
				shadowOf(((LayerDrawable) content.getChildAt(0).getBackground()).getDrawable(1)).getCreatedFromResId());
		// Nothing has started after 2 s of looper time, and after 1 s more the game has; so the
		// logo's delay is over 2 s and at most 3 s, and the logo is finishing by then.
		GameRun.idleFor(2);
		assertNull(GameRun.nextStarted());
		GameRun.idleFor(1);
		Intent next = GameRun.nextStarted();
		assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
		// Starting the game stores that very activity in Platform.s_Activity.
		assertSame(GameRun.start(next), Platform.s_Activity);
		assertTrue(logo.isFinishing());
		GameRun.waitFor(() -> Brasaria_Entry_Model.getInstance().netInitData != null);
	}

	@Test
	public void alarmPostsItsTextUnlessTheGameIsOnTopAndStopCancelsIt() throws Exception {
		Context app = game.getApplicationContext();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(nm);
		Platform.SetAlarm("60", "Your tank is ready");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// SetAlarm's first argument is in seconds: "60" gives a trigger time 60000 ms ahead,
		// allowing 2 s of slack.
		assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 2000);

		// Fired while the game is not the top task, the alarm posts a notification with id
		// R.string.app_name that carries the text and opens UnityPlayerActivity.
		alarm.operation.send();
		GameRun.idle();
		Notification n = notes.getNotification(R.string.app_name);
		assertEquals("Your tank is ready", shadowOf(n).getContentText());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Once UnityPlayerActivity is the top activity, the same alarm posts nothing.
		nm.cancelAll();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, UnityPlayerActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		alarm.operation.send();
		GameRun.idle();
		assertEquals(0, notes.size());

		Platform.SetAlarm("60", "again");
		// StopAlarm cancels the pending alarm, so none is left scheduled.
		Platform.StopAlarm("");
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
