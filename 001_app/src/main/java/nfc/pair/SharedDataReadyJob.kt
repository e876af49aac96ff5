package nfc.pair

internal class SharedDataReadyJob(
    private val pair: NfcPair,
) {
    suspend operator fun invoke(): Any? {
        // Suspends until sharedDataReady completes, with no timeout.
        return pair.pairState.sharedDataReady.await()
    }
}
