package statistics.cache;

import android.database.Cursor;

import statistics.annotation.FieldKey;

/**
 * One cached uncaught exception of a module: a row of table_exception_cache. The FieldKey fields
 * are the values reported.
 */
public final class ExceptionEntity {
	public long id;

	@FieldKey("module_id")
	public long moduleId;

	@FieldKey("module_version")
	public String moduleVersion;

	@FieldKey("exception")
	public String exception;

	@FieldKey("md5")
	public String md5;

	@FieldKey("kv_properties")
	public String kvProperties;

	@FieldKey("event_time")
	public long eventTime;

	/** How many times this exception was recorded since the last flush. */
	@FieldKey("count")
	public int count;

	/** Reads the row the cursor stands on. */
	public static ExceptionEntity fromCursor(Cursor cursor) {
		ExceptionEntity entity = new ExceptionEntity();
		entity.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		entity.moduleId = cursor.getLong(cursor.getColumnIndexOrThrow("module_id"));
		entity.moduleVersion = cursor.getString(cursor.getColumnIndexOrThrow("module_version"));
		entity.exception = cursor.getString(cursor.getColumnIndexOrThrow("exception"));
		entity.md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));
		entity.kvProperties = cursor.getString(cursor.getColumnIndexOrThrow("kv_properties"));
		entity.eventTime = cursor.getLong(cursor.getColumnIndexOrThrow("event_time"));
		entity.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
		return entity;
	}
}
