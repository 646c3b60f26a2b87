/*
 * Opens a SQLite file holding one table with an auto-increment id and two text columns, created
 * when the file is first made; the version is fixed at 1 and upgrades do nothing.
 */
package com.pelvevo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyLoginInfoHelper extends SQLiteOpenHelper
{	
	private SQLiteDatabase db;
	private static final String DB_NAME = "COMMUSD.db";
	public static final String TBL_NAME_RCSJ = "COMIPMO";
	private static final String CREATE_RCSJ_TBL = "create table "
			+ TBL_NAME_RCSJ+ "(_id integer primary key autoincrement,IP varchar2,MO varchar2)";
	
	public MyLoginInfoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) 
	{
		// The name and version arguments are not used; both constructors open DB_NAME at version
		// 1.
		super(context, DB_NAME, factory, 1);
		
	}
	
	public MyLoginInfoHelper(Context context) {
		super(context, DB_NAME, null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The handle is kept only when onCreate runs, so close() only has a database to close
		// after the table was created in this instance.
		this.db=db;
		db.execSQL(CREATE_RCSJ_TBL);

		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	@Override
	public void close() 
	{
		if (db != null)
		{
			db.close();
		}
	}
	//查询数据库是否为空
	public boolean tabbleisEmpty(String tableName) {
		boolean result = false;
		SQLiteDatabase db =this.getReadableDatabase();
		Cursor cur = db.query(tableName, null, null, null, null, null, null);

		// Returns true for zero rows; the cursor and database are closed on both branches before
		// returning.
		if (cur.getCount() == 0)
		{
			cur.close();
			db.close();
			result = true;
		}
		else {
			cur.close();
			db.close();
			result = false;
		}
		return result;
	}

	
}
