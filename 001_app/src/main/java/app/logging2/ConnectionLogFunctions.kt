package app.logging2

// ConnectionLog's calls in the top-level form that some callers import.

fun logConnectionInfoWithTag(tag: String, msg: String?) = ConnectionLog.i(tag, msg)

fun logConnectionInfo(tag: String, msg: String?) = ConnectionLog.i(tag, msg)

fun connectionInfo(tag: String, msg: String?) = ConnectionLog.i(tag, msg)

fun logConnectionDebug(tag: String, msg: String?) = ConnectionLog.i(tag, msg)

fun logConnectionWarningWithTag(tag: String, msg: String?) = ConnectionLog.w(tag, msg)

fun logConnectionWarningTagged(tag: String, msg: String?) = ConnectionLog.w(tag, msg)

fun logConnectionWarning(tag: String, msg: String?) = ConnectionLog.w(tag, msg)

fun connectionWarning(tag: String, msg: String?) = ConnectionLog.w(tag, msg)

fun logConnectionError(tag: String, msg: String?) = ConnectionLog.e(tag, msg)

fun logConnectionErrorWithTag(tag: String, msg: String?) = ConnectionLog.e(tag, msg)

fun connectionError(tag: String, msg: String?) = ConnectionLog.e(tag, msg)

fun logConnectionErrorWithThrowable(tag: String, msg: String, throwable: Throwable) = ConnectionLog.e(tag, msg, throwable)
