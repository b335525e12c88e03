/*
 * Checks PreferenceStore: saveSession refuses null with false, and a saved SessionInfo reads back
 * with its token, expires and lastUpdate. After clearSession, getSession gives a null token and 0
 * expires, while a value stored with saveString stays. A key that was never saved reads as null.
 */
package com.brasaria.sdk.snssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brasaria.sdk.snssdk.info.SessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

	@Test
	public void sessionIsSavedReadBackAndClearedApartFromTheStrings() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(PreferenceStore.saveSession(context, null));
		assertTrue(PreferenceStore.saveSession(context, new SessionInfo("tok", 3600L, 1000L)));
		PreferenceStore.saveString(context, "uid", "42");

		SessionInfo read = PreferenceStore.getSession(context);
		assertEquals("tok", read.token);
		assertEquals(3600L, read.expires);
		assertEquals(1000L, read.lastUpdate);

		// Only the session values are expected to go; "uid", saved through saveString, must still
		// read "42" below.
		PreferenceStore.clearSession(context);
		read = PreferenceStore.getSession(context);
		assertNull(read.token);
		assertEquals(0L, read.expires);
		assertEquals("42", PreferenceStore.getString(context, "uid"));
		assertNull(PreferenceStore.getString(context, "none"));
	}
}
