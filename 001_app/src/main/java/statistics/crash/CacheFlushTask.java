/*
 * Hands a flush of the exception cache to the CrashHandler's single-thread executor, so the flush
 * never runs at the same time as crash recording. Each batch from the cache iterator is reported
 * through EventReportModule and then removed, until hasMore is false.
 */
package statistics.crash;

import statistics.cache.ExceptionCacheDao;
import statistics.cache.ExceptionEntity;

/**
 * Reports every cached exception entity on the handler's executor and removes it from the cache.
 */
public final class CacheFlushTask implements Runnable {
	public final CrashHandler handler;

	public CacheFlushTask(CrashHandler crashHandler) {
		this.handler = crashHandler;
	}

	@Override
	public void run() {
		handler.executor.execute(new Runnable() {
			@Override
			public void run() {
				ExceptionCacheDao record = ExceptionCacheDao.Holder.INSTANCE;

				ExceptionCacheDao.CacheIterator iterator = record.new CacheIterator();
				while (iterator.hasMore) {
					for (ExceptionEntity entity : iterator.next()) {
						EventReportModule.Holder.INSTANCE.report(entity);
					}

					// The batch is removed even when report returns false.
					iterator.remove();
				}
			}
		});
	}
}
