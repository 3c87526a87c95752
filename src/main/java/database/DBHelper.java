/*
 * Builds and upgrades the city database through SQLiteOpenHelper. On first creation it makes the
 * city table and then runs the asset script city.sql against it. On upgrade it runs one asset
 * script for each version step. Both paths go through executeAssetsSQL, which reads scripts from
 * the schema asset folder and so needs the Context kept by the constructor.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper {
	private Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// Kept so executeAssetsSQL can reach getAssets; onCreate and onUpgrade get no Context of
		// their own.
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "city" +" (" + 
				"cityid integer primary key autoincrement, " +
				"province varchar(20), " +
				"city_name varchar(20), " +
				"city_code varchar(20))");
		// 初始化数据库
		String schemaName = "city.sql";
		// Runs after the CREATE so the script's statements find the city table already there.
		executeAssetsSQL(db, schemaName);
		System.out.println("创建表");
	}

	/**
	 * 升级数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Records the version the upgrade started from in a static field that other code can
			// read.
			Configuration.oldVersion = oldVersion;

			// 变更数量
			int changeCnt = newVersion - oldVersion;

			// Example: going from version 1 to 3 gives changeCnt 2, so update1_2.sql runs and then
			// update2_3.sql, in that order.
			for (int i = 0; i < changeCnt; i++) {
				// 数据库升级
				String schemaName = "update" + (oldVersion + i) + "_"
						+ (oldVersion + i + 1) + ".sql";
				executeAssetsSQL(db, schemaName);
			}
		}
	}

	/**
	 * 执行assets里的sql文件
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(mContext.getAssets()
					.open(Configuration.DB_PATH + "/" + schemaName)));
			System.out.println("路径:"+Configuration.DB_PATH + "/" + schemaName);
			String line;
			String buffer = "";
			
			// Lines pile up in the buffer until one ends with a semicolon after trimming, so one
			// statement can span several lines; text after the last semicolon is never run.
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";"))
					{
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and statements already run stay
			// applied.
			Log.e("db-error", e.toString());
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				Log.e("db-error", e.toString());
			}
		}

	}

}
