package corelog

import log2.AppCoreLog

/**
 * The core log under the forms its callers write: CoreLog.error(tag, message), and the tag as the
 * receiver ("Tag".logInfoTagged(message)). Each goes out through AppCoreLog.
 */
object CoreLog {
    fun error(tag: String, message: String?) = AppCoreLog.logErrorTagged(tag, message)
}

fun String.logInfoTagged(message: String?) = AppCoreLog.logInfoTagged(this, message)

fun String.logWarningTagged(message: String?) = AppCoreLog.logWarningTagged(this, message)
