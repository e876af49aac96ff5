/*
 * Immutable bundle of what starting an NFC pairing contract needs: the role, optional registration
 * data, excluded actions, the transport, the discovered device, its animation task and an optional
 * transmitter.
 */
package nfc.pair

import nfc.result.NfcDiscResult
import nfc.strategy.ActionInfo
import nfc.strategy.PairRole
import nfc.strategy.RegisterData
import nfc.touching.animation.NfcAnimTask
import scp.compat.ScpTransport

internal data class NfcStartContractOption(
    val nfcPairRole: PairRole,
    val nfcData: RegisterData?,
    val localNfcExcludeEventList: List<ActionInfo>,
    val connection: ScpTransport,
    val device: NfcDiscResult.OplusNfcDiscResult,
    val animTask: NfcAnimTask,
    val compatSharedDataTransmitter: CompatSharedDataTransmitter?
)
