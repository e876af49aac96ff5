/*
 * Logs a reported pairing version number and stores it in the pair's state.
 */
package nfc.pair

internal class PairVersionHandler(
    private val nfcPair: NfcPair,
) : Function1<Int, Unit> {
    override fun invoke(version: Int) {
        nfcPair.logger.debug("set nfc pair version: $version")
        nfcPair.pairState.version = version
    }
}
