/*
 * Supplies the session's current pairState share data, possibly null, on each call.
 */
package nfc.pair

import share.data.ShareDataInfo

internal class SharedDataSupplier(
    private val session: NfcPair
) : () -> ShareDataInfo? {

    override fun invoke(): ShareDataInfo? {
        return session.pairState.shareData
    }
}
