package com.zalrovik.game.tank3D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		GameRun.startServer(false);
		Brasaria_Entry_Model.getInstance().netInitData = null;
	}

	@Test
	@Config(qualifiers = "land")
	public void launchShowsTheLogoForThreeSecondsThenTheGameInitsTheSdk() throws Exception {
		Activity logo = GameRun.launch();
		assertTrue(logo instanceof Brasaria_LogoScreen_Activity);
		ViewGroup content = logo.findViewById(android.R.id.content);
		assertEquals(Brasaria_GetResId.GetId(logo, "brasaria_logo_landscape", "drawable"),
				shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
		GameRun.idleFor(2);
		assertNull(GameRun.nextStarted());
		GameRun.idleFor(1);
		Intent game = GameRun.nextStarted();
		assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
		assertSame(GameRun.start(game), Platform.s_Activity);
		GameRun.waitFor(() -> Brasaria_Entry_Model.getInstance().netInitData != null);
		assertEquals(GameRun.server.base(), Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		GameRun.idleFor(15);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void alarmPostsItsTextUnlessTheGameIsOnTopAndStopCancelsIt() throws Exception {
		GameRun.game();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(nm);
		Platform.SetAlarm("60", "Your tank is ready");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 2000);

		alarm.operation.send();
		GameRun.idle();
		Notification n = notes.getNotification(R.string.app_name);
		assertEquals("Your tank is ready", shadowOf(n).getContentText());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		nm.cancelAll();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, UnityPlayerActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		alarm.operation.send();
		GameRun.idle();
		assertEquals(0, notes.size());

		Platform.SetAlarm("60", "again");
		Platform.StopAlarm("");
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
