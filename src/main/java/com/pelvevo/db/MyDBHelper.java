/*
 * SQLite helper that creates the reminder table on first open and can check whether any named
 * table has rows.
 */
package com.pelvevo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local copy of the reminders (table RCTX), which MyTixingService checks against the clock.
 */
public class MyDBHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "RCTX.db";
	public static final String TBL_NAME_RCTX = "RCTX";
	private static final String CREATE_RCTX_TBL = "create table "
			+ TBL_NAME_RCTX + "(_id integer primary key autoincrement,zdtx_bh text,zdtx_xm text,"
			+ "zdtx_dh text,zdtx_lxm text,zdtx_rq text,zdtx_sj text,zdtx_nr text)";

	public MyDBHelper(Context context) {
		// Version 1: onCreate runs only when the database file does not exist yet, so editing
		// CREATE_RCTX_TBL does not change a table already on the device.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_RCTX_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	//查询数据库是否为空
	public boolean tabbleisEmpty(String tableName) {
		SQLiteDatabase db = this.getReadableDatabase();
		// tableName goes straight into the query, so an unknown table throws instead of returning
		// true.
		Cursor cur = db.query(tableName, null, null, null, null, null, null);
		boolean result = cur.getCount() == 0;
		cur.close();
		db.close();
		return result;
	}
}
