/*
 * Implements LogSink so each message is tagged "PTC.NFC." plus the tag and prefixed with the clue
 * id between dashes. Info and error messages go to the ServiceContainer logger, while debug and
 * warning messages go to AppLog. When a throwable is given, its stack trace is appended after a
 * semicolon.
 */
package app.nfc.log

import android.util.Log
import app.di3.ServiceContainer
import applog.AppLog
import logging2.LogLevel2
import logging2.LogSink

class NfcTagLogger(private val clueId: String, private val tag: String) : LogSink {
    override fun info(message: String) {
        ServiceContainer.instance.logger.log(
                LogLevel2.VERBOSE,
                "PTC.NFC.$tag",
                "-- $clueId -- $message"
        )
    }

    override fun debug(message: String) = AppLog.logMessageWithTag("PTC.NFC.$tag", "-- $clueId -- $message")

    override fun warn(message: String) = AppLog.logWarningWithTag("PTC.NFC.$tag", "-- $clueId -- $message")

    override fun warnWithThrowable(message: String, tr: Throwable?) {
        if (tr == null) {
            AppLog.logWarningWithTag("PTC.NFC.$tag", "-- $clueId -- $message")
        } else {
            AppLog.logWarningWithTag("PTC.NFC.$tag", "-- $clueId -- $message;${Log.getStackTraceString(tr)}")
        }
    }

    /**
     * Without a throwable, this delegates to NfcLog.logError, which logs at ERROR level under the
     * same prefixed tag.
     */
    override fun error(message: String, tr: Throwable?) {
        if (tr == null) {
            NfcLog.logError(tag, "-- $clueId -- $message")
        } else {
            ServiceContainer.instance.logger.log(
                    LogLevel2.ERROR,
                    "PTC.NFC.$tag",
                    "-- $clueId -- $message;${Log.getStackTraceString(tr)}"
            )
        }
    }
}
