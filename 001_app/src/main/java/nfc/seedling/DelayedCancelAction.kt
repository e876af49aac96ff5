/*
 * Runs as a deferred callback. It stops the manager's fallback timer, ends the connection, marks
 * the manager cancelled, and then chooses which callback name to send from seedlingType.
 */
package nfc.seedling

import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager

class DelayedCancelAction(private val manager: NfcContentSeedingManager) : () -> Unit {
    override fun invoke() {
        NfcContentSeedingManager.LOG.warn("delay cancelConnectEndSeedling")
        manager.fallbackTimer?.cancel()
        manager.cancelConnectEnd()
        NfcContentSeedingManager.LOG.warn("automaticSeedlingCancel seedlingType:${manager.seedlingType}")
        manager.cancelled = true
        // Types below 5 and type 15 report onNfcAwayCancel, and types 6 to 9 report
        // onSeedlingTimeOut. Type 5 and every other type report nothing.
        if (manager.seedlingType < 5 || manager.seedlingType == 15) {
            manager.notifyCallback("onNfcAwayCancel")
        }
        if (manager.seedlingType == 6 ||
            manager.seedlingType == 7 ||
            manager.seedlingType == 9 ||
            manager.seedlingType == 8
        ) {
            manager.notifyCallback("onSeedlingTimeOut")
        }
    }
}
