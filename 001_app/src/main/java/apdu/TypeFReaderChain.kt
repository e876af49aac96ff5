package apdu

import kotlinx.coroutines.CoroutineScope
import mode.NfcType
import nfc.apdu.ApduProcessor
import nfc4.NfcChainCallbackJob
import share.compat.NfcMode

/**
 * The reader side of the NFC Type F APDU exchange; chunks of 180 bytes (a FeliCa frame is at most
 * 254 bytes, command code and IDm included).
 */
class TypeFReaderChain(
    scope: CoroutineScope,
    callback: NfcChainCallbackJob,
    payload: ByteArray,
) : ApduProcessor(NfcMode.READER, NfcType.TYPE_F, scope, callback, payload, 180)
