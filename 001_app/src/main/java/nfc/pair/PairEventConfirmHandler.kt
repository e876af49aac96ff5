package nfc.pair

import nfc.strategy.ActionHolder
import nfc.strategy.NfcEventSender

/**
 * Takes the data sync result: keeps the settled scene, role, account match and peer name in the
 * pair cache, and starts the session when the scene was confirmed (code 0).
 */
internal class PairEventConfirmHandler(private val pair: NfcPair) :
    (Int, ActionHolder, NfcEventSender, Boolean, String) -> Unit {
    override fun invoke(code: Int, action: ActionHolder, role: NfcEventSender, accountEqual: Boolean, remoteName: String) {
        pair.logger.warn("onDataSyncResult: code=$code, action=$action, role=$role, accountEqual=$accountEqual")
        val cache = pair.pairState
        cache.pairedNfcEvent = action
        cache.nfcEventRole = role
        cache.accountEqualResult = accountEqual
        cache.remoteDeviceName = remoteName
        if (code == 0) {
            pair.startSession(action, role)
        }
    }
}
