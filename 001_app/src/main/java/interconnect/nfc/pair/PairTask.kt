package interconnect.nfc.pair

import app.share.ShareOperationEntity
import app.torrimex.ShareAgentNotifier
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

    /** The share agent notifier the task reports through. */
    val channel: ShareAgentNotifier

    /** Takes the share operation the share client hands to the running task. */
    fun handleEvent(entity: ShareOperationEntity)
}
