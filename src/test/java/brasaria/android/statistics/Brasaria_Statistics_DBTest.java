/*
 * Checks Brasaria_Statistics_DB on a database file in the Robolectric app: three rows with name,
 * score and flag are added and read back by flag, updated one at a time and in bulk, deleted by
 * name, and finally the database file is removed. Values containing apostrophes are used as match
 * keys and as new values, alongside plain ones.
 */
package brasaria.android.statistics;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_Statistics_DBTest {
	private static ContentValues row(String name, String score, String flag) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("score", score);
		v.put("flag", flag);
		return v;
	}

	@Test
	public void storesFiltersUpdatesAndDeletes() {
		Context c = RuntimeEnvironment.getApplication();
		// The column list matches the definitions given for the "stats" table, and the version is
		// 1.
		Brasaria_Statistics_DB db = new Brasaria_Statistics_DB("stats.db", "stats",
				new String[] { "name", "score", "flag" },
				new String[][] { { "stats", "name TEXT", "score TEXT", "flag TEXT" } }, 1);
		assertTrue(db.AddData(c, row("ann", "1", "new")) > 0);
		db.AddData(c, row("bob", "2", "new"));
		db.AddData(c, row("o'neil", "3", "sent"));
		// GetData returns null, not an empty array, when no row has the flag; otherwise it returns
		// each row's values in column order.
		assertNull(db.GetData(c, "none"));
		assertArrayEquals(new String[] { "o'neil", "3", "sent" }, db.GetData(c, "sent")[0]);
		assertEquals(2, db.GetData(c, "new").length);

		db.UpdateData(c, "name", "o'neil", "score", "it's 4");
		db.UpdateDataMore(c, "name", new String[] { "ann", "bob" }, "flag", "sent");
		assertNull(db.GetData(c, "new"));
		// The ContentValues overload replaces all three values of the row named bob, moving it
		// from "sent" to "done".
		db.UpdateDataMore(c, "name", "bob", row("bob", "5", "done"));
		String[][] sent = db.GetData(c, "sent");
		assertEquals(2, sent.length);
		// Rows come back in insert order: ann, then o'neil, so sent[1] is o'neil's row with the
		// score set above.
		assertEquals("it's 4", sent[1][1]);
		assertEquals("5", db.GetData(c, "done")[0][1]);

		db.DeleteData(c, "name", new String[] { "ann", "o'neil" });
		assertNull(db.GetData(c, "sent"));
		assertTrue(c.getDatabasePath("stats.db").exists());
		assertTrue(db.DeleteDB(c));
		assertFalse(c.getDatabasePath("stats.db").exists());
	}
}
