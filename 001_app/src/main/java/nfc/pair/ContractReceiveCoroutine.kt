package nfc.pair

import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpReceivePayload

/**
 * Handles one item received while the pair contracts run: SCP payloads go to the proxy's
 * receivePayload; GATT messages carry no contract packet and are only logged.
 */
class ContractReceiveCoroutine(
    private val session: NfcPairContractProxy,
    private val payload: Any,
) {
    suspend fun start() {
        if (payload is CompatScpReceivePayload) {
            session.receivePayload(payload)
        } else {
            session.logger.warn("ignore non-scp payload: $payload")
        }
    }
}
