package logging

/** Tagged log lines through the program's logger, in the short forms some callers use. */
object LogUtil {
    fun d(tag: String, message: String) = logDebug(tag, message)
    fun debug(tag: String, message: String) = logDebug(tag, message)
    fun log(message: String) = logDebug("PTC", message)
    @JvmStatic
    fun info(tag: String, message: String) = logInfo(tag, message)
    fun w(tag: String, message: String) = logWarning(tag, message)
    fun warn(tag: String, message: String) = logWarning(tag, message)
    fun error(tag: String, message: String) = logError(tag, message)
    fun logError(tag: String, message: String) = logging.logError(tag, message)
}
