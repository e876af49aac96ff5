package nfc.pair

/**
 * Each call builds a new NfcPair with its own helpers, so no pairing state is shared between
 * calls.
 */
class NfcPairFactory(private val components: AbilityCheckContinuation) : () -> NfcPair {

    override fun invoke(): NfcPair {
        return NfcPair(
            BleDiscoverManager(components),
            AccountState(components),
            AppServicesBean(components)
        )
    }
}
