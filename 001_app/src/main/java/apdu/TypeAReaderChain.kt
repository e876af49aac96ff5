package apdu

import kotlinx.coroutines.CoroutineScope
import mode.NfcType
import nfc.apdu.ApduProcessor
import nfc4.NfcChainCallbackJob
import share.compat.NfcMode

/**
 * The reader side of the NFC Type A APDU exchange; chunks of 240 bytes (ISO-DEP short APDUs carry
 * at most 255 data bytes).
 */
class TypeAReaderChain(
    scope: CoroutineScope,
    callback: NfcChainCallbackJob,
    payload: ByteArray,
) : ApduProcessor(NfcMode.READER, NfcType.TYPE_A, scope, callback, payload, 240)
