package statistics.listener;

import statistics.crash.ExceptionRecord;

/**
 * One module's registration with the crash handler: the record the handler fills for each
 * uncaught exception.
 */
public final class ExceptionListener {
	public final ExceptionRecord record;

	public ExceptionListener(ExceptionRecord record) {
		this.record = record;
	}
}
