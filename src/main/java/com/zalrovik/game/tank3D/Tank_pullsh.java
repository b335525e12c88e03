/*
 * Shows a push notification when the alarm broadcast arrives while the app is not in front.
 * onReceive accepts only the action held in Platform.sSDKAlarm and asks isTopActivity whether the
 * foreground task matches that same name. If it does not, it posts a sounding, self-cancelling
 * notification whose text is Platform.sPushContents and whose tap reopens UnityPlayerActivity.
 */
package com.zalrovik.game.tank3D;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class Tank_pullsh extends BroadcastReceiver {
	public static String sPushContents = "";

	private NotificationManager m_NotificationManager;
	private Notification m_Notification;
	private final String TAG = "brasaria_Alarm_BroadcastReceiver = >";

	@Override
	public void onReceive(Context context, Intent intent) {
		String Action = intent.getAction();
		if (Action.equals(Platform.sSDKAlarm)) {
			if (!isTopActivity(context)) {
				m_NotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// 实例化Notification对象
				// 参数 图标，提示信息，时间
				m_Notification = new Notification(R.drawable.app_icon, "",
						System.currentTimeMillis());
				// 声音
				m_Notification.defaults = Notification.DEFAULT_SOUND;
				// 点击后自动取消
				m_Notification.flags = Notification.FLAG_AUTO_CANCEL;

				// 通知被点击时要启动的Activity
				Intent i = new Intent(context, UnityPlayerActivity.class);
				// NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP
				// removes activities stacked above an existing UnityPlayerActivity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// R.string.app_name serves as request code here and as notification id below. Each
				// alarm therefore replaces the previous notification, and FLAG_UPDATE_CURRENT
				// updates the same PendingIntent.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, R.string.app_name, i,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// 给的Notification设置通知标题，消息内容集和PendingIntent
				m_Notification.setLatestEventInfo(context, "", Platform.sPushContents,
						contentIntent);
				// 通过NotificationManager来发送通知
				// 参数id是通知的标识，可以更新通知或者取消通知的时候使用
				m_NotificationManager.notify(R.string.app_name, m_Notification);
			}
		}
	}

	public static boolean isTopActivity(Context context) {
		boolean isTopActivity = false;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top-most task is inspected. The result is true only when its top
		// activity's package name equals Platform.sSDKAlarm.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

		if (tasksInfo.size() > 0
				&& Platform.sSDKAlarm.equals(tasksInfo.get(0).topActivity
						.getPackageName())) {
			isTopActivity = true;
			Log.e("info", "");
		} else {
			Log.e("info", "");
		}
		return isTopActivity;
	}
}
