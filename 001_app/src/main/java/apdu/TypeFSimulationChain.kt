package apdu

import kotlinx.coroutines.CoroutineScope
import mode.NfcType
import nfc.apdu.ApduProcessor
import nfc4.NfcChainCallbackJob
import share.compat.NfcMode

/**
 * The card-emulation side of the NFC Type F APDU exchange; chunks of 180 bytes (a FeliCa frame is
 * at most 254 bytes, command code and IDm included).
 */
class TypeFSimulationChain(
    scope: CoroutineScope,
    callback: NfcChainCallbackJob,
    payload: ByteArray,
) : ApduProcessor(NfcMode.SIMULATION_CARD, NfcType.TYPE_F, scope, callback, payload, 180)
