/*
 * Implements LogSink on top of ConnectionLog. Each message is written as the prefix, a comma and
 * the text, under the tag PTC.CONN plus the tag.
 */
package app.logging2

import logging2.LogSink

/**
 * 带前缀的日志类。
 */
class TaggedLogger(private val prefix: String, private val tag: String) : LogSink {
    override fun info(msg: String) {
        ConnectionLog.v(tag, "$prefix, $msg")
    }

    /**
     * With a throwable, ConnectionLog appends its stack trace after a semicolon; without one, only
     * the text is logged.
     */
    override fun error(msg: String, throwable: Throwable?) {
        if (throwable == null) {
            ConnectionLog.e(tag, "$prefix, $msg")
        } else {
            ConnectionLog.e(tag, "$prefix, $msg", throwable)
        }
    }

    override fun warn(msg: String) {
        ConnectionLog.i(tag, "$prefix, $msg")
    }

    /**
     * This works the same way as error, but at warning level through wh.
     */
    override fun warnWithThrowable(msg: String, throwable: Throwable?) {
        if (throwable == null) {
            ConnectionLog.wh(tag, "$prefix, $msg")
        } else {
            ConnectionLog.wh(tag, "$prefix, $msg", throwable)
        }
    }

    override fun debug(msg: String) {
        ConnectionLog.w(tag, "$prefix, $msg")
    }

}
