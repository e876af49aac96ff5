package logging2

/**
 * A named logger that components write to; each implementation decides the tag, the prefix and
 * the output.
 */
interface LogSink {
    fun debug(msg: String)
    fun info(msg: String)
    fun warn(msg: String)
    fun warnWithThrowable(msg: String, throwable: Throwable? = null)
    fun error(msg: String, throwable: Throwable?)

    // the forms that some callers use
    fun warn(msg: String, throwable: Throwable?) = warnWithThrowable(msg, throwable)
    fun error(msg: String) = error(msg, null)

    // the one-letter forms that some callers use: d debug, i info, w warn, e error
    fun d(msg: String, throwable: Throwable? = null) =
        if (throwable == null) debug(msg) else debug("$msg;${throwable.stackTraceToString()}")
    fun i(msg: String) = info(msg)
    fun w(msg: String, throwable: Throwable? = null) =
        if (throwable == null) warn(msg) else warnWithThrowable(msg, throwable)
    fun e(msg: String, throwable: Throwable? = null) = error(msg, throwable)
}
