package app.connection.schedule

/** The process's one connection scheduler, made on first use; the connection coordinator queues its connects on it. */
object ConnectionScheduleUtils {
    val executorLazy: Lazy<ConnectionExecutor> = lazy { RealConnectionScheduler() }
}
