package logging

/**
 * Logger2's calls under the name that Java and Kotlin callers import as logging.Logger (Java
 * callers cannot see a type alias, so this object hands each call on to Logger2).
 */
object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) = Logger2.debug(tag, message)

    @JvmStatic
    fun info(message: String) = Logger2.info(message)

    @JvmStatic
    fun info(tag: String, message: String) = Logger2.info(tag, message)

    @JvmStatic
    fun warn(tag: String, message: String) = Logger2.warn(tag, message)

    @JvmStatic
    fun warn(message: String) = Logger2.warn(message)

    @JvmStatic
    fun error(tag: String, message: String) = Logger2.error(tag, message)

    @JvmStatic
    fun logError(tag: String, message: String) = Logger2.logError(tag, message)

    /** Logs the message under the logger's own tag at debug level. */
    @JvmStatic
    fun print(message: String) = Logger2.log(message)
}
