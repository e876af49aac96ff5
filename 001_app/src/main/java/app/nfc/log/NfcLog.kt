/*
 * Logs errors to the shared logger under "PTC.NFC." plus the given tag; a null message logs as
 * empty.
 */
package app.nfc.log

import app.di3.ServiceContainer
import logging2.LogLevel2

internal object NfcLog {
    fun logError(tag: String, message: String?) {
        ServiceContainer.instance.logger.log(
                LogLevel2.ERROR,
                "PTC.NFC.$tag",
                message ?: ""
        )
    }
}
