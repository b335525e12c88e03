package com.zalrovik.game.tank3D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private UnityPlayerActivity game;

	@Before
	public void setUp() throws Exception {
		GameRun.startServer(false);
		Brasaria_Statics.IsExecute = false;
		game = GameRun.game();
		UnityPlayer.sMessages.clear();
	}

	private static void assertHeard(String... codes) {
		GameRun.idle();
		List<String> want = new ArrayList<String>();
		for (String c : codes)
			want.add("_GameManager_.ReceivePlatFormMessage(" + c + ")");
		assertEquals(want, new ArrayList<String>(UnityPlayer.sMessages));
		UnityPlayer.sMessages.clear();
	}

	private static Dialog dialog() {
		GameRun.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static View view(Dialog d, String name) {
		return d.findViewById(Brasaria_GetResId.GetId(d.getContext(), name, "id"));
	}

	private static void press(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
	}

	private static void logIn(String name, String pwd) throws Exception {
		Platform.LogIn(name, pwd);
		GameRun.waitFor(() -> Platform.s_LogInResult != 100);
	}

	@Test
	public void logInByDialogAndByNameThenLogOut() throws Exception {
		String name = "tank" + System.nanoTime();
		Platform.s_LogInID = "";
		Platform.LogInQuick("");
		Dialog d = dialog();
		view(d, "brasaria_regist_title").performClick();
		((TextView) view(d, "brasaria_regist_editText")).setText(name);
		((TextView) view(d, "brasaria_regist_pwd_editText")).setText("pw");
		view(d, "brasaria_regist_btn").performClick();
		GameRun.waitFor(() -> Platform.s_LogInResult != 0);
		assertHeard("3", "57");
		assertEquals(1, Platform.s_LogInResult);
		String id = Platform.s_LogInID;
		assertFalse(id.isEmpty());

		Platform.LogOut("");
		GameRun.waitFor(() -> !UnityPlayer.sMessages.isEmpty());
		assertHeard("5");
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

		Platform.UserCenter("");
		Dialog center = dialog();
		assertTrue(center instanceof Brasaria_Authority_Webview);
		WebView web = (WebView) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GameRun.server.base() + "/sdk/index.do?"));

		Platform.s_ServerID = "s9";
		Platform.s_RoleName = "Tiger";
		Platform.s_RoleID = "r7";
		Platform.SetGameInfo("2");
		GameRun.idle();
		GameInfo info = Brasaria_Entry_Model.getInstance().mGameInfo;
		assertEquals(Arrays.asList("s9", "Tiger", "r7"),
				Arrays.asList(info.getGameServerId(), info.getRoleName(), info.getRoleId()));
	}

	@Test
	public void weiXinShareReachesWeChat() throws Exception {
		Bundle level = new Bundle();
		level.putInt("com.tencent.mm.sdk.level", 0x21020001);
		SnsTestSupport.installApp("com.tencent.mm", level, "com.tencent.mm.sdk.REQUEST");
		ShareInterface.onExit(); // none left from other tests
		ImplWeiXin.instance = null;
		Platform.WeiXinShare("Come and play", "");
		GameRun.idle();
		GameRun.start(GameRun.nextStarted());
		Intent toWeChat = GameRun.nextStarted();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		assertEquals("Come and play", toWeChat.getStringExtra("wx_text"));
	}

	private void network(int type) {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void dialogsSendTheirCodes() throws Exception {
		Platform.ReInitConnect("");
		press(AlertDialog.BUTTON_POSITIVE);
		Platform.ReInitConnect("");
		press(AlertDialog.BUTTON_NEGATIVE);
		Platform.ShowExitGameMsg("Bye");
		assertEquals("Bye", shadowOf((AlertDialog) dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertHeard("9", "10", "7");

		network(ConnectivityManager.TYPE_WIFI);
		Platform.OpenUpdateUrl("New version", " 1 ", "Mobile data?");
		assertEquals(View.GONE, ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		press(AlertDialog.BUTTON_POSITIVE);
		assertHeard("11");

		network(ConnectivityManager.TYPE_MOBILE);
		Platform.OpenUpdateUrl("New version", "0", "Mobile data?");
		assertEquals(View.VISIBLE, ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		press(AlertDialog.BUTTON_POSITIVE);
		assertHeard();
		assertEquals("Mobile data?", shadowOf((AlertDialog) dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertHeard("11");
	}

	private void processes(String... names) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String n : names)
			list.add(new ActivityManager.RunningAppProcessInfo(n, list.size() + 1, null));
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	private static int checkBanApp() {
		int before = ShadowDialog.getShownDialogs().size();
		Platform.CheckBanApp("");
		GameRun.idle();
		return ShadowDialog.getShownDialogs().size() - before;
	}

	@Test
	public void runningAppsAndBanList() {
		processes("com.zalrovik.game.tank3D", "com.cheat.speed");
		assertEquals(new HashSet<String>(Arrays.asList("com.zalrovik.game.tank3D", "com.cheat.speed")),
				new HashSet<String>(Arrays.asList(Platform.GetRunningAppinfo("").split("\\|"))));
		Platform.s_BanAppList = null;
		assertEquals(0, checkBanApp());
		Platform.InitBanList("com.other| com.cheat.speed ");
		assertEquals(1, checkBanApp());
		Platform.InitBanList("com.other");
		assertEquals(0, checkBanApp());
		processes("com.zalrovik.game.tank3D", "com.sec.GameBooster");
		assertEquals(1, checkBanApp());
		Platform.s_BanAppList = null;
		assertEquals(0, checkBanApp());
	}
}
