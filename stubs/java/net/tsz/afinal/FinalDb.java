// Stand-in for afinal's FinalDb: keeps beans in SQLite, one table per bean class (named after its
// simple name) with each row holding the bean as JSON in column "json".
package net.tsz.afinal;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static final String COLUMN = "json";

	private final SQLiteDatabase db;
	private final Gson gson = new Gson();

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	public void save(Object entity) {
		ContentValues values = new ContentValues();
		values.put(COLUMN, gson.toJson(entity));
		db.insert(table(entity.getClass()), null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), new String[] { COLUMN }, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				list.add(gson.fromJson(c.getString(0), clazz));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** where == null deletes every row of the class's table. */
	public void deleteByWhere(Class<?> clazz, String where) {
		// A where may name only rowid or json; afinal gives each bean field a column.
		db.delete(table(clazz), where, null);
	}

	private String table(Class<?> clazz) {
		String name = clazz.getSimpleName();
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + name + "\" (" + COLUMN + " TEXT)");
		return name;
	}
}
