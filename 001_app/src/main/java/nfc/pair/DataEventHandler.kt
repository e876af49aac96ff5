/*
 * Forwards a cancel reason straight to the session's cancelShare.
 */
package nfc.pair

import app.device5.CancelReason

class DataEventHandler(private val session: NfcPair) : (CancelReason) -> Unit {

    override fun invoke(reason: CancelReason) = session.cancelShare(reason)
}
