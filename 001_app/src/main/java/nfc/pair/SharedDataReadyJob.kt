package nfc.pair

import com.oplus.interconnect.share.sdk.data.SharedData

internal class SharedDataReadyJob(
    private val pair: NfcPair,
) {
    suspend operator fun invoke(): SharedData {
        // Suspends until the pair's shared data arrives, with no timeout.
        return pair.pairState.sharedData.await()
    }
}
