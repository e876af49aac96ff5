/*
 * Contract for receiving share operation events and supplying a notifier channel, which may be
 * null.
 */
package nfc.pair

import app.share.ShareOperationEntity
import app.torrimex.ShareAgentNotifier

interface NfcPairCallback {
    fun handleEvent(event: ShareOperationEntity)
    fun getChannel(): ShareAgentNotifier?
}
