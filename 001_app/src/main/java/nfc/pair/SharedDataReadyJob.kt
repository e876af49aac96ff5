package nfc.pair

internal class SharedDataReadyJob(
    private val pair: NfcPair,
) {
    suspend operator fun invoke(): Any? {
        // Suspends until the pair's shared data arrives, with no timeout.
        return pair.pairState.sharedData.await()
    }
}
