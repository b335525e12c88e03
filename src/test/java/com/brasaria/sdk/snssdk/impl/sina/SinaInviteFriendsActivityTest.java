/*
 * Opens the Sina invite-friends screen the way ImplSina starts it, then checks its paging, search,
 * selection limit and single reported result against the test server. open() logs in user "0" and
 * fills the server with 53 other users, all of them friends. awaitRows polls the adapter while
 * friend pages load off the main thread.
 */
package com.brasaria.sdk.snssdk.impl.sina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.*;

import com.brasaria.sdk.snssdk.R;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SinaInviteFriendsActivityTest extends SinaTestBase {

	/** Logs "me" in, 53 friends on the server; opens the invite screen as ImplSina starts it. */
	private SinaInviteFriendsActivity open() throws Exception {
		names.put("0", "我");
		names.put("1", "张三");
		names.put("2", "李四");
		names.put("3", "王五");
		for (int i = 10; i < 60; i++)
			names.put(String.valueOf(i), "friend" + i);
		loggedIn("0");
		// Waits for the login result, so the invite's result is result 2.
		result(1);
		sdk.shareToFriends("inv", "come play");
		return Robolectric.buildActivity(SinaInviteFriendsActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private static void awaitRows(SinaInviteFriendsActivity a, int rows) throws InterruptedException {
		// Up to 500 rounds of 20 ms, idling the main looper so posted adapter updates are applied.
		for (int i = 0; i < 500 && a.mFriendAdapter.getCount() != rows; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(rows, a.mFriendAdapter.getCount());
	}

	private static List<String> shown(SinaInviteFriendsActivity a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.mFriendAdapter.getCount(); i++)
			names.add(a.mFriendAdapter.getItem(i).nickName);
		return names;
	}

	@Test
	public void loadsFriendsAPageAtATime() throws Exception {
		SinaInviteFriendsActivity a = open();
		// 51 rows means the first page holds 50 of the 53 friends plus one extra row. Clicking
		// that row loads page 2, the last 3 friends, giving 54 rows. Clicking the new last row
		// finds page 3 empty and leaves only the 53 friends.
		awaitRows(a, 51);
		a.mFriendAdapter.getView(50, null, null).performClick();
		awaitRows(a, 54);
		a.mFriendAdapter.getView(53, null, null).performClick();
		awaitRows(a, 53);
	}

	@Test
	public void searchesByNameAndByPinyin() throws Exception {
		SinaInviteFriendsActivity a = open();
		awaitRows(a, 51);
		EditText search = a.findViewById(R.id.snssdk_search_text);
		// No "friendN" name holds a "z", so only 张三 can match, through its pinyin. A full pinyin
		// and a Chinese character must match as well.
		search.setText("z");
		assertEquals(Arrays.asList("张三"), shown(a));
		search.setText("wangwu");
		assertEquals(Arrays.asList("王五"), shown(a));
		search.setText("李");
		assertEquals(Arrays.asList("李四"), shown(a));
	}

	@Test
	public void invitesAtMostFiveAndReportsOnce() throws Exception {
		SinaInviteFriendsActivity a = open();
		awaitRows(a, 51);
		// Six clicks against a limit of five, as the button label then shows.
		for (int i = 0; i < 6; i++)
			a.mFriendAdapter.getView(i, null, null).performClick();
		Button confirm = a.findViewById(R.id.snssdk_confirm);
		assertTrue(confirm.getText().toString().endsWith("(5/5)"));
		// Removing the first selected friend from the server makes its invite fail. Only 4 of 5
		// are recorded, and DATA reports 4.
		names.remove(a.mFriendAdapter.getItem(0).userId);
		confirm.performClick();
		assertEquals("8/0", outcome(2));
		assertEquals(4, result(2).getIntExtra("DATA", 0));
		assertEquals(4, invites.size());
		assertTrue(invites.get(0).endsWith(":come play"));
		// Waits again to show that no second invite result follows.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, results.size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void confirmWithNoneSelectedWarnsAndBackCancels() throws Exception {
		SinaInviteFriendsActivity a = open();
		// With nothing selected, confirm only toasts. Back then sends result 2 with status 2 and
		// closes the screen.
		a.findViewById(R.id.snssdk_confirm).performClick();
		assertEquals(a.getString(R.string.selected_no_friend), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.sns_back).performClick();
		assertEquals("8/2", outcome(2));
		assertTrue(a.isFinishing());
	}
}
