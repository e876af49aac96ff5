package g6

import statistics.crash.CrashHandler
import statistics.crash.ExceptionRecord
import statistics.listener.ExceptionListener

/**
 * Builds a module's registration with the statistics crash handler: the module's id and the filter
 * that picks the module's uncaught exceptions.
 */
class ConfigBuilder {
    var id: Long = 0
    private var errorFilter: ErrorFilter? = null

    fun setErrorFilter(filter: ErrorFilter) {
        errorFilter = filter
    }

    /**
     * Hands the module's record to the crash handler, which installs itself as the default
     * uncaught exception handler on first use.
     */
    fun register() {
        val record = ExceptionRecord()
        record.moduleId = id
        record.checker = checkNotNull(errorFilter) { "no error filter set" }
        CrashHandler.getInstance().listeners.add(ExceptionListener(record))
    }
}
