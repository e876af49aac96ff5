/*
 * Returns the pair's current KscPair packet, or null when none is set.
 */
package nfc.pair

import ksc.KscPair

internal class PairCardGetter(private val pair: NfcPair) : Function0<KscPair?> {
    override fun invoke(): KscPair? = pair.pairState.kscPacket
}
