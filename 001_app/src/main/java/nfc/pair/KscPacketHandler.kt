package nfc.pair

import ksc.KscPair

/** Keeps the KSC pair the contract negotiated in the pair state, where PairCardGetter reads it. */
internal class KscPacketHandler(private val pair: NfcPair) : Function1<KscPair, Unit> {
    override fun invoke(packet: KscPair) {
        pair.logger.warn("set ksc packet")
        pair.pairState.kscPacket = packet
    }
}
