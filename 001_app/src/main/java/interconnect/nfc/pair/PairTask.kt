package interconnect.nfc.pair

import nfc.result.NfcDiscResult

/**
 * 配对会话
 */
interface PairTask : ShareCallback {
    /**
     * The Boolean reports whether pairing was confirmed.
     */
    suspend fun start(): Result<Boolean>

    fun getDisc(): NfcDiscResult
    fun release()
}
