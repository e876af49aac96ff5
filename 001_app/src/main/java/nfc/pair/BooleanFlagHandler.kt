package nfc.pair

/** Sets isPhoneConnection in the pair state; PairFlagGetter reads it back. */
internal class BooleanFlagHandler(private val pair: NfcPair) : Function1<Boolean, Unit> {
    override fun invoke(isPhone: Boolean) {
        pair.logger.warn("set is phone connection: $isPhone")
        pair.pairState.isPhoneConnection = isPhone
    }
}
