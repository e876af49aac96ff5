/*
 * Builds a new NfcPair on each call, giving its three callbacks handlers over components.
 */
package nfc.pair

class NfcPairFactory(private val components: ClientNfcPairing) : () -> NfcPair {

    override fun invoke(): NfcPair {
        return NfcPair(
            PairResultHandler(components),
            ShareStateHandler(components),
            ShareRequestHandler(components)
        )
    }
}
