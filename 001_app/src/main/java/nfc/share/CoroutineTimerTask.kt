/*
 * Each call checks whether the share's shareTimeMillis has moved since the previous call, and
 * stops the share timer job and cancels the NFC share when it has not.
 */
package nfc.share

import app.device5.CancelReason
import kotlin.jvm.internal.Ref

internal class CoroutineTimerTask(private val timerRef: Ref.LongRef, private val share: NfcShare) : Function0<Unit> {
    override fun invoke() {
        // Example: stored 1000 with shareTimeMillis still 1000 cancels; shareTimeMillis 1500
        // stores 1500 for the next comparison.
        if (timerRef.element == share.shareTimeMillis) {
            share.logger.warn("startCoroutineTimer : stop ")
            share.logger.warn("stopCoroutineTimer")
            val timer = share.timer
            timer.job?.cancel()
            timer.job = null
            share.cancelNfcShare(CancelReason.BT_DISCONNECTED)
        } else {
            share.logger.warn("startCoroutineTimer : continue ")
            timerRef.element = share.shareTimeMillis
        }
    }
}
