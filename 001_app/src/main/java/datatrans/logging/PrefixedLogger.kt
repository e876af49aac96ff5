/*
 * Adapts the LogSink interface to DatatransLog under a fixed tag, and frames each message as "--
 * scope -- msg".
 */
package datatrans.logging

import logging2.LogSink

class PrefixedLogger(
    private val scope: String,
    private val tag: String
) : LogSink {

    /**
     * Levels shift down one step: debug writes VERBOSE through the log service, and info writes
     * debug.
     */
    override fun debug(msg: String) {
        DatatransLog.verboseMsg(tag, "-- $scope -- $msg")
    }

    override fun info(msg: String) {
        DatatransLog.debugWithTag(tag, "-- $scope -- $msg")
    }

    override fun warn(msg: String) {
        DatatransLog.warnWithTag(tag, "-- $scope -- $msg")
    }

    override fun warnWithThrowable(msg: String, throwable: Throwable?) {
        // A null throwable falls back to the plain warn form.
        throwable?.let { DatatransLog.warnWithThrowable(tag, "-- $scope -- $msg", it) } ?: DatatransLog.warnWithTag(tag, "-- $scope -- $msg")
    }

    override fun error(msg: String, throwable: Throwable?) {
        throwable?.let { DatatransLog.errorWithThrowable(tag, "-- $scope -- $msg", it) } ?: DatatransLog.errorWithTag(tag, "-- $scope -- $msg")
    }
}
