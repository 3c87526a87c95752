/*
 * Opens or creates the SQLite file baiyimao.db at schema version 1 and, on first creation, builds
 * a single Product table; upgrades only log.
 */
package com.dramelia.zfgtai.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库的帮助类
 */
public class SqliteHelper extends SQLiteOpenHelper{
	public SqliteHelper(Context context) {
		// name and version are static, so they are already set when this super call runs, even
		// though they are declared below it.
		super(context,name,null,version);
		Log.i(TAG, "SqliteHelper.SqliteHelper执行了");
	}

	private static final String TAG = "SqliteHelper";
	private static  final int version =1;
	//数据库文件名baiyimao.db
	private static final String name= "baiyimao.db";
	

	/**创建数据库
	 * 调用这个类的成员函数如getWriteableDatabase()或getReadableDatabase()发生作用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "SqliteHelper.onCreate执行了");
		Log.i(TAG,"开始创建表;");
		//创建Product表
		db.execSQL("create table " +
				"Product (productId integer primary key autoincrement , "+
				"id varchar(20), "+
				"title varchar(2),"+
				"annualEarnings double)" );
		Log.i(TAG,"创建表成功!");
	}

	/**
	 * Runs only when version rises above the stored one; since it only logs, the Product table is
	 * left as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "SqliteHelper.onUpgrade执行了");	
	}
	
}
