/*
 * A CoroutineExceptionHandler for NfcShare that, on an uncaught exception, disconnects the known
 * peer, reports a failed NfcShareResult and logs the stack trace.
 */
package nfc.share

import app.codec.CommonUtils
import app.hex.hexToBytes
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class ShareExceptionHandler(private val share: NfcShare) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val deviceStr = NfcShareCache.peerDeviceIdStr
        // Skipped when no peer id is stored, such as after NfcShareCache.reset; the hex id is
        // turned back into bytes for the disconnect.
        if (deviceStr.isNotEmpty()) {
            share.dataSender.disconnect(deviceStr.hexToBytes(), false)
        }
        share.resultCallback(NfcShareResult(false))
        share.logger.error("share coroutine exception ${CommonUtils.getStackTraceString(exception)}")
    }
}
