/*
 * Wraps SqliteHelper: the constructor builds the helper, openDataBase fills db and returns this
 * for chaining, and closeDataBase closes the helper's connection.
 */
package com.dramelia.zfgtai.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类
 */
public class SqliteServer {
	private SqliteHelper sqliteHelper;
	/**
	 * Null until openDataBase runs.
	 */
	private SQLiteDatabase db;
	
	/**
	 * 构造方法
	 * @param context --上下文
	 */
	public SqliteServer(Context context){
		sqliteHelper= new SqliteHelper(context);
	}
	/**
	 * 打开数据库
	 * @return this--该类的实例化对象
	 */
	public SqliteServer openDataBase(){		
		db = sqliteHelper.getReadableDatabase();
		return this;
	}
	/**
	 * 关闭数据库的连接
	 */
	public void closeDataBase(){
		sqliteHelper.close();
	}
}
