package logging2

/**
 * A named logger that components write to; each implementation decides the tag, the prefix and
 * the output.
 */
interface LogSink {
    fun debug(msg: String)
    fun info(msg: String)
    fun warn(msg: String)
    fun warnWithThrowable(msg: String, throwable: Throwable?)
    fun error(msg: String, throwable: Throwable?)

    // the forms that some callers use
    fun warn(msg: String, throwable: Throwable?) = warnWithThrowable(msg, throwable)
    fun error(msg: String) = error(msg, null)
}
