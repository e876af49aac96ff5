package statistics.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Access to the cached exceptions. All of it holds LOCK, so reads, writes and removals never
 * interleave.
 */
public final class ExceptionCacheDao {
	public static final Object LOCK = new Object();
	private static final String TABLE = "table_exception_cache";
	private static final int BATCH_SIZE = 10;

	public static final class Holder {
		public static final ExceptionCacheDao INSTANCE = new ExceptionCacheDao();
	}

	/**
	 * Puts the entity's columns into values. An existing row of the same module and md5 is merged:
	 * its count goes up by one, the rest takes the newer entity's values.
	 */
	public static void fillValues(ContentValues values, ExceptionEntity entity, ExceptionEntity existing) {
		values.put("module_id", entity.moduleId);
		values.put("module_version", entity.moduleVersion);
		values.put("exception", entity.exception);
		values.put("md5", entity.md5);
		values.put("kv_properties", entity.kvProperties);
		values.put("event_time", entity.eventTime);
		values.put("count", existing == null ? 1 : existing.count + 1);
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Ends a transaction the caller left open (committed if marked successful, else rolled back),
	 * then closes the database.
	 */
	public static void closeDatabase(SQLiteDatabase database) {
		if (database != null && database.isOpen()) {
			if (database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}

	/**
	 * Walks the cached rows in batches, oldest first: next() gives a batch, remove() deletes it.
	 * hasMore turns false after a batch shorter than the batch size or a failed read.
	 */
	public final class CacheIterator {
		public boolean hasMore = true;
		private long lastId = 0;
		private long batchFirstId = 0;

		public ArrayList<ExceptionEntity> next() {
			ArrayList<ExceptionEntity> batch = new ArrayList<ExceptionEntity>();
			synchronized (LOCK) {
				SQLiteDatabase database = null;
				Cursor cursor = null;
				try {
					database = ExceptionCacheDbHelper.openDatabase();
					cursor = database.query(TABLE, null, "_id > ?", new String[]{String.valueOf(lastId)}, null, null,
						"_id ASC", String.valueOf(BATCH_SIZE));
					while (cursor.moveToNext()) {
						batch.add(ExceptionEntity.fromCursor(cursor));
					}
				} catch (Exception e) {
					batch.clear();
				} finally {
					closeCursor(cursor);
					closeDatabase(database);
				}
			}
			batchFirstId = lastId;
			if (!batch.isEmpty()) {
				lastId = batch.get(batch.size() - 1).id;
			}
			hasMore = batch.size() == BATCH_SIZE;
			return batch;
		}

		/** Deletes the rows of the batch that next() gave last. */
		public void remove() {
			if (lastId == batchFirstId) {
				return;
			}
			synchronized (LOCK) {
				SQLiteDatabase database = null;
				try {
					database = ExceptionCacheDbHelper.openDatabase();
					database.delete(TABLE, "_id > ? AND _id <= ?",
						new String[]{String.valueOf(batchFirstId), String.valueOf(lastId)});
				} catch (Exception e) {
					hasMore = false;
				} finally {
					closeDatabase(database);
				}
			}
		}
	}
}
