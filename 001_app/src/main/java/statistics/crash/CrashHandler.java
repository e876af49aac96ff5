/*
 * Installs itself as the default uncaught-exception handler, writes each crash into the SQLite
 * exception cache, then passes the crash on to whichever handler was installed before. The
 * singleton owns a single-thread executor that runs both the recording job and every
 * CacheFlushTask, so cache writes and flushes never overlap. A main-looper Handler schedules the
 * flushes. uncaughtException blocks the crashing thread until recording ends.
 */
package statistics.crash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import statistics.cache.ExceptionCacheDao;
import statistics.cache.ExceptionCacheDbHelper;
import statistics.cache.ExceptionEntity;
import statistics.listener.ExceptionFilter;
import statistics.listener.ExceptionListener;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Volatile, so the double-checked creation in getInstance never hands out a partly built
	 * handler.
	 */
	public static volatile CrashHandler instance;
	public final StatisticsModule module;
	/**
	 * Copied at the start of each crash, so later changes to the set do not reach a job that is
	 * running.
	 */
	public final HashSet listeners;
	public final ExecutorService executor;

	/**
	 * Posts {@link CacheFlushTask} to flush the cached exception records, after a delay at startup and
	 * immediately after every fifth uncaught exception
	 */
	public final Handler handler;
	/**
	 * Changed only inside the recording job, which runs on the single executor thread.
	 */
	public int uncaughtCount;
	public final Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		module = new StatisticsModule(2);
		listeners = new HashSet();
		executor = Executors.newSingleThreadExecutor();
		handler = new Handler(Looper.getMainLooper());
		uncaughtCount = 0;
		// The previous handler must be read before this one replaces it; otherwise it would point
		// to itself and forward crashes in a loop.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// The first flush is queued 5000 ms after construction.
		handler.postDelayed(new CacheFlushTask(this), 5000L);
	}

	/** The one handler of the process, created (and so installed) on first use. */
	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable uncaughtThrowable) {
		final Thread.UncaughtExceptionHandler defaultHandler = this.defaultHandler;
		// Each listener contributes its record, and every crash reuses the same records.
		final HashSet<ExceptionListener> snapshot = new HashSet<ExceptionListener>(this.listeners);

		// Records the exception on the executor and waits for it before passing it on to the previous handler
		FutureTask<Boolean> job = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				ArrayList layer0 = new ArrayList();

				for (ExceptionListener listener : snapshot) {
					layer0.add(listener.record);
				}

				Throwable throwable = uncaughtThrowable;
				HashMap layer1 = new HashMap();
				Iterator iterator = layer0.iterator();

				while (iterator.hasNext()) {
					ExceptionRecord record = (ExceptionRecord) iterator.next();
					// Every record gets the stack trace, including records whose filter later
					// rejects the throwable.
					record.stackTrace = Log.getStackTraceString(throwable);

					ExceptionFilter requires = record.checker;
					if (requires.accept(throwable)) {
						ExceptionEntity next = new ExceptionEntity();
						next.moduleId = record.moduleId;

						try {
							next.kvProperties = ExceptionRecord.toJson(null).toString();
						} catch (Exception e) {
						}

						next.moduleVersion = requires.getModuleVersion();
						String stackTrace = record.stackTrace;
						next.exception = stackTrace;

						// Hex-encoded digest of the stack trace
						char[] hexChars = DigestUtil.HEX_CHARS;
						String md5;
						// An empty stack trace gets an empty digest.
						if (TextUtils.isEmpty(stackTrace)) {
							md5 = "";
						} else {
							byte[] bytes = stackTrace.getBytes();
							MessageDigest digest = DigestUtil.DIGEST;
							digest.update(bytes);
							byte[] hash = digest.digest();
							StringBuffer buffer = new StringBuffer(hash.length * 2);
							for (byte value : hash) {
								// The mask comes before the shift, so negative bytes stay in
								// range: for -1 (0xFF), (0xFF & 0xf0) >> 4 = 15 and 0xFF & 0xf =
								// 15, giving index 15 twice. For 0x3A the indices are 3 and 10.
								buffer.append(hexChars[(value & 0xf0) >> 4]);
								buffer.append(hexChars[value & 0xf]);
							}
							md5 = buffer.toString();
						}

						next.md5 = md5;
						next.eventTime = System.currentTimeMillis();

						// Only the first entity of each module is kept
						long moduleId = next.moduleId;
						// If two records of module 7 both accept the throwable, only the one
						// iterated first is stored. HashSet order is not defined, so which one is
						// kept can vary.
						if (!layer1.containsKey(moduleId)) {
							layer1.put(moduleId, next);
						}
					}
				}

				ArrayList pending = new ArrayList(layer1.values());
				Object lock = ExceptionCacheDao.LOCK;
				// With nothing to store, the database is never opened.
				if (!pending.isEmpty()) {
					synchronized (ExceptionCacheDao.LOCK) {
						SQLiteDatabase database = null;
						Cursor cursor = null;
						try {
							database = ExceptionCacheDbHelper.openDatabase();
							database.beginTransaction();
							ContentValues values = new ContentValues();
							for (Object item : pending) {
								ExceptionEntity entity = (ExceptionEntity) item;
								String[] args = {String.valueOf(entity.moduleId), entity.md5};
								// A row with the same module and digest is updated with the new
								// entity merged into the old one. Otherwise a new row is inserted,
								// so repeats of the same crash share one row.
								cursor = database.query("table_exception_cache", null,
									"module_id =? AND md5 =? ", args, null, null, null);
								if (cursor != null && cursor.moveToFirst()) {
									ExceptionCacheDao.fillValues(values, entity, ExceptionEntity.fromCursor(cursor));
									database.update("table_exception_cache", values, "module_id =? AND md5 =? ", args);
								} else {
									ExceptionCacheDao.fillValues(values, entity, null);
									database.insert("table_exception_cache", null, values);
								}
								ExceptionCacheDao.closeCursor(cursor);
							}
							// Any exception in the loop skips this line and is swallowed; the
							// cursor and database are still closed.
							database.setTransactionSuccessful();
						} catch (Exception e) {
						} finally {
							ExceptionCacheDao.closeCursor(cursor);
							ExceptionCacheDao.closeDatabase(database);
						}
					}
				}

				CrashHandler crashHandler = CrashHandler.this;
				// On the fifth crash the count returns to 0 and a flush is posted. The flush
				// queues its work on this executor, so it runs after the current job.
				if (++crashHandler.uncaughtCount >= 5) {
					crashHandler.uncaughtCount = 0;
					CacheFlushTask flushTask = new CacheFlushTask(crashHandler);
					crashHandler.handler.postDelayed(flushTask, 0L);
				}

				return Boolean.TRUE;
			}
		});

		executor.execute(job);
		try {
			// Waiting here keeps the process alive until the record is written. Interruption or
			// job failure is swallowed, and the finally block forwards the crash in every case.
			job.get();
		} catch (Exception e) {
		} finally {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, uncaughtThrowable);
			}
		}
	}
}
