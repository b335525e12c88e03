package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A database named by the caller. The field attributes (info) describe its tables, one row
 * a table: the table's name, then its columns with their types, e.g.
 * {"stats", "id INTEGER PRIMARY KEY AUTOINCREMENT", "name TEXT", "flag TEXT"}.
 * Opening creates the tables that do not exist yet.
 */
public class DK_UseSqlLite {
	private Context mContext;
	private SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDB;

	public DK_UseSqlLite(Context context) {
		mContext = context;
	}

	private static class Helper extends SQLiteOpenHelper {
		private String[][] mInfo;

		Helper(Context context, String name, int version, String[][] info) {
			super(context, name, null, version);
			mInfo = info;
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			for (String[] table : mInfo) {
				StringBuilder sql = new StringBuilder("create table if not exists ")
						.append(table[0]).append(" (");
				for (int i = 1; i < table.length; i++)
					sql.append(i > 1 ? ", " : "").append(table[i]);
				db.execSQL(sql.append(")").toString());
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void OpenWriteDB(String name, int version, String[][] info) {
		mHelper = new Helper(mContext, name, version, info);
		mDB = mHelper.getWritableDatabase();
	}

	public void OpenReadDB(String name, int version, String[][] info) {
		mHelper = new Helper(mContext, name, version, info);
		mDB = mHelper.getReadableDatabase();
	}

	public long AddDatatoDB(ContentValues values, String table) {
		return mDB.insert(table, null, values);
	}

	public Cursor QueryDB(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return mDB.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	public void OperateSQL(String sql) {
		mDB.execSQL(sql);
	}

	public int UpdateDataFromDB(String table, String label, String labelInfo,
			ContentValues values) {
		return mDB.update(table, values, label + "=?", new String[] { labelInfo });
	}

	public int DeleteDataFromDB(String table, String label, String labelInfo) {
		return mDB.delete(table, label + "=?", new String[] { labelInfo });
	}

	public boolean DeleteDB(String name) {
		return mContext.deleteDatabase(name);
	}

	public void CloseDB() {
		if (mHelper != null)
			mHelper.close();
		mHelper = null;
		mDB = null;
	}
}
