package statistics.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.mapping.AppUtils;

/**
 * The database of cached uncaught exceptions, kept until they are reported.
 */
public final class ExceptionCacheDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "statistics_exception_cache.db";

	private ExceptionCacheDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Opens the database of the application context; callers hold ExceptionCacheDao.LOCK and close
	 * it after use.
	 */
	public static SQLiteDatabase openDatabase() {
		Context context = AppUtils.appContext;
		if (context == null) {
			throw new IllegalStateException("no application context");
		}
		return new ExceptionCacheDbHelper(context).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_exception_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "module_id INTEGER, module_version TEXT, exception TEXT, md5 TEXT, kv_properties TEXT, "
			+ "event_time INTEGER, count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
