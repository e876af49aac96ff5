/*
 * Reports on each call whether the pair's state marks a phone connection.
 */
package nfc.pair

internal class PairFlagGetter(private val pair: NfcPair) : Function0<Boolean> {
    override fun invoke(): Boolean = pair.pairState.isPhoneConnection
}
