/*
 * Holds three nullable strategy parts: an event holder, sender and response handler.
 */
package nfc.strategy

import android.os.Bundle

data class OuterStrategyData(
    val internalNfcEvent: ActionHolder?,
    val internalNfcEventRole: NfcEventSender?,
    val nfcEventResponse: ((String, ByteArray, Bundle) -> Boolean)?
)
