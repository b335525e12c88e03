/*
 * Wraps one SQLite table through DK_UseSqlLite, using the database name, table, fields, schema
 * info and version given to the constructor. Each public method delegates to a private one that
 * opens the database, performs its operation and closes it again, so no connection is held between
 * calls. Exceptions are printed and swallowed, so callers only see a default result (0 or null).
 * GetData filters rows by the last column in DB_Field. Updates either build SQL text with quoted
 * values or pass ContentValues through.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_Statistics_DB {

	private String DB_Name; // 数据库名字
	private String Table_Name; // 表名字
	/**
	 * The order of DB_Field sets the column order of the rows GetData returns. Its last entry is
	 * the column that GetData filters on.
	 */
	private String[] DB_Field; // 数据库的字段
	private String[][] DB_Info; // 数据库字段的属性
	private int DB_Version; // 数据库的版本

	public Brasaria_Statistics_DB(String DB_Name, String Table_Name,
			String[] DB_Field, String[][] DB_Info, int DB_Version) {
		this.DB_Name = DB_Name;
		this.Table_Name = Table_Name;
		this.DB_Field = DB_Field;
		this.DB_Info = DB_Info;
		this.DB_Version = DB_Version;
	}

	// 将一条数据put到数据库中
	public long AddData(Context context, ContentValues values) {
		return AddDataToPhone(context, values);
	}

	private long AddDataToPhone(Context context, ContentValues values) {
		// Stays 0 if opening or inserting throws.
		long result = 0;

		// 打开数据库
		DK_UseSqlLite SqlLite = new DK_UseSqlLite(context);
		// CloseDB is called on success and again in the catch, so a failed insert still closes the
		// database.
		try {
			SqlLite.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			result = SqlLite.AddDatatoDB(values, Table_Name);
			SqlLite.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			SqlLite.CloseDB();
		}

		return result;
	}

	// 得到某一个用户的所有信息
	public String[][] GetData(Context context, String info_flag) {
		// Returns null rather than an empty array when nothing matches or the query fails.
		String[][] result = null;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		DK_UseSqlLite SqlLite = new DK_UseSqlLite(context);
		try {
			// 打开数据库
			SqlLite.OpenReadDB(DB_Name, DB_Version, DB_Info);
			// 得到所有用户的资料
			Cursor c = SqlLite.QueryDB(Table_Name, null, null, null, null,
					null, null, null);
			// 判断数据是否正确
			if (c != null) {
				int rows = c.getCount();

				c.moveToFirst();

				// The loop is bounded by getCount, so an empty table skips it even though
				// moveToFirst has nothing to move to.
				for (int i = 0; i < rows; i++) {
					String str = c.getString(c
							.getColumnIndex(DB_Field[DB_Field.length - 1]));

					// A null in the filter column throws here. The catch then keeps the rows
					// gathered so far.
					if (str.equals(info_flag)) {
						HashMap<String, String> item = new HashMap<String, String>();

						for (int j = 0; j < DB_Field.length; j++) {
							String data = c.getString(c
									.getColumnIndex(DB_Field[j]));
							item.put(DB_Field[j], data);
						}

						list.add(item);
					}

					c.moveToNext();
				}

				c.close();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}

		// Closing happens after the try, so it runs on both the normal and the exception path.
		SqlLite.CloseDB();

		if (list.size() > 0) {
			// For example, two matching rows with three fields give a 2x3 array, with columns in
			// DB_Field order.
			result = new String[list.size()][DB_Field.length];
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> itme = list.get(i);
				String[] str = new String[DB_Field.length];
				for (int j = 0; j < str.length; j++) {
					str[j] = itme.get(DB_Field[j]);
				}
				result[i] = str;
			}
		}

		return result;
	}

	// 转义SQL字符串字面量中的单引号
	private static String quoteValue(String value) {
		// Doubles each single quote so the value stays inside its '...' literal, for example it's
		// becomes it''s. Null is returned as is.
		return value == null ? null : value.replace("'", "''");
	}

	// 更新数据库中的数据
	public void UpdateData(Context context, String lable, String lable_info,
			String change_lable, String change_info) {
		UpdateDataToPhone(context, lable, lable_info, change_lable, change_info);
	}

	private void UpdateDataToPhone(Context context, String lable,
			String lable_info, String change_lable, String change_info) {
		DK_UseSqlLite SqlLit = new DK_UseSqlLite(context);

		try {
			SqlLit.OpenWriteDB(DB_Name, DB_Version, DB_Info);

			// Builds update T set change_lable='change_info' where lable='lable_info'. Only the
			// two values are quoted, while the table and column names are inserted exactly as
			// given.
			String sql = "update " + Table_Name + " set " + change_lable + "="
					+ "'" + quoteValue(change_info) + "'" + " where " + lable + "=" + "'"
					+ quoteValue(lable_info) + "'";
			SqlLit.OperateSQL(sql);
			SqlLit.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			SqlLit.CloseDB();
		}
	}

	// 更新数据库中的数据
	public void UpdateDataMore(Context context, String lable,
			String[] lable_info, String change_lable, String change_info) {
		UpdateDataToPhoneMore(context, lable, lable_info, change_lable,
				change_info);
	}

	private void UpdateDataToPhoneMore(Context context, String lable,
			String[] lable_info, String change_lable, String change_info) {
		DK_UseSqlLite SqlLit = new DK_UseSqlLite(context);

		try {
			SqlLit.OpenWriteDB(DB_Name, DB_Version, DB_Info);

			int len = lable_info.length;
			// Each value gets its own update on the same open database. An exception stops the
			// loop, and updates already run stay applied.
			for (int i = 0; i < len; i++) {
				String sql = "update " + Table_Name + " set " + change_lable
						+ "=" + "'" + quoteValue(change_info) + "'" + " where " + lable
						+ "=" + "'" + quoteValue(lable_info[i]) + "'";
				SqlLit.OperateSQL(sql);
			}

			SqlLit.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			SqlLit.CloseDB();
		}
	}

	// 更新数据库中的数据
	public void UpdateDataMore(Context context, String lable,
			String lable_info, ContentValues values) {
		UpdateDataMoreToPhone(context, lable, lable_info, values);
	}

	private void UpdateDataMoreToPhone(Context context, String lable,
			String lable_info, ContentValues values) {
		DK_UseSqlLite SqlLit = new DK_UseSqlLite(context);

		try {
			SqlLit.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// Here the new values go to DK_UseSqlLite.UpdateDataFromDB as ContentValues instead of
			// as built SQL text.
			SqlLit.UpdateDataFromDB(Table_Name, lable, lable_info, values);
			SqlLit.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			SqlLit.CloseDB();
		}
	}

	// 删除数据库中的数据
	public void DeleteData(Context context, String label, String[] label_info) {
		DeleteDataToPhone(context, label, label_info);
	}

	private void DeleteDataToPhone(Context context, String label,
			String[] label_info) {
		DK_UseSqlLite SqlLite = new DK_UseSqlLite(context);

		try {
			SqlLite.OpenWriteDB(DB_Name, DB_Version, DB_Info);

			int len = label_info.length;
			// Each label value gets one delete call. An empty array just opens and closes the
			// database.
			for (int i = 0; i < len; i++) {
				SqlLite.DeleteDataFromDB(Table_Name, label, label_info[i]);
			}

			SqlLite.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			SqlLite.CloseDB();
		}
	}

	// 删除数据库
	public boolean DeleteDB(Context context) {
		return DeleteDBFromPhone(context);
	}

	private boolean DeleteDBFromPhone(Context context) {
		// Deletes by database name without opening it first and passes on the boolean from
		// DK_UseSqlLite.
		return new DK_UseSqlLite(context).DeleteDB(DB_Name);
	}
}
