package interconnect.nfc.pair

import solleto.transfer.SolleToTransferClientImpl

/**
 * What an NFC touch does when a file transfer is already running: the transfer app is asked to
 * bring its transfer card back, so the user sees the transfer that blocks the new share.
 */
internal object AbilityCheckContinuation {
    suspend fun sendSolleToTransDobbyInfo() {
        SolleToTransferClientImpl.resumeSeedlingCard()
    }
}
