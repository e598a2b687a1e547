/*
 * Thin wrapper over one SQLite file. open() creates the helper and a writable connection, which
 * the query and update methods then use, and closeConnection() closes it. Those methods throw
 * NullPointerException if called before open(). The favorite table is created only when the file
 * is first made.
 */
package com.aldeno.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库的简单封装：open()打开连接，closeConnection()关闭。
 */
public class DBHelper {
	private static final String DB_NAME = "aldeno.db";
	/**
	 * Passed to SQLiteOpenHelper. onCreate runs only when no database file exists yet.
	 */
	private static final int DB_VERSION = 1;

	private final Context mContext;
	private OpenHelper mOpenHelper;
	private SQLiteDatabase mDb;

	public DBHelper(Context context) {
		mContext = context;
	}

	public void open() {
		mOpenHelper = new OpenHelper(mContext);
		// On first use this creates the file and runs onCreate. It throws SQLiteException if the
		// database cannot be opened.
		mDb = mOpenHelper.getWritableDatabase();
	}

	public void closeConnection() {
		// Makes a close without an earlier open do nothing.
		if (mOpenHelper != null) {
			mOpenHelper.close();
		}
	}

	public boolean isTableExist(String table) {
		// The table name is bound to ? as a value, not joined into the SQL text. The count is 1
		// for an existing table and 0 otherwise.
		Cursor c = mDb.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[] { table });
		try {
			// count(*) always returns one row, so the result depends only on the count.
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			// Closes the cursor even if reading it throws.
			c.close();
		}
	}

	public void execSQL(String sql) {
		mDb.execSQL(sql);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 if the insert fails.
		return mDb.insert(table, null, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// Returns the number of rows deleted.
		return mDb.delete(table, whereClause, whereArgs);
	}

	public Cursor findList(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		// The caller owns the returned Cursor and must close it.
		return mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 收藏表，字段与DBUtil中的建表语句一致
			db.execSQL("CREATE TABLE favorite (_id integer not null primary key autoincrement, uid long, pid long, pro_name varchar(15), pro_category varchar(128),pro_desc varchar(128), pro_city varchar(128), pro_organization varchar(128),pro_tuangou_price long, pro_instalment_price long, pro_instalment_number int, pro_market_price long, pro_browse_number long)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
