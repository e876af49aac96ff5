/*
 * Contract for the account service behind Ndsf, covering negotiation data exchange with peers,
 * account lookups and state, the login intent, and listener registration.
 */
package app.account.ndsf

import android.content.Intent
import callbacks.PairCallback
import lan2.AccountStateListener

/**
 * NDSF 服务接口
 *
 * 核心服务接口，定义协商、会话、配对等核心能力。
 */
interface NdsfService {
    fun processNegotiationData(type: Int, peerNodeId: String, data: ByteArray?): NegotiationResult?
    fun getNegotiationData(type: Int, peerNodeId: String): ByteArray?
    fun getAccountSessionResult(peerAccountType: String): AccountSessionResult?
    fun getAccountId(): Long
    fun getAccountHash(accountId: Int): ByteArray?
    fun getAccountStatus(): Int?
    fun registerAccountStateListener(listener: NdsfListener)
    /**
     * Ndsf reads this once at construction and uses -1 when it has no service.
     */
    val state: Int
    val deviceId: String
    /**
     * Ndsf returns this Result unchanged from getAccountStatusOnline.
     */
    fun getOnlineStatus(): Result<Int>
    fun processNegotiationResult(action: String, peerNodeId: String, hex: String, callback: PairCallback): NegotiationResult?
    fun addAccountStateListener(listener: AccountStateListener) = registerAccountStateListener(listener)
    fun unRegisterAccountStateListener(listener: AccountStateListener)
    fun getAccountLoginIntent(): Result<Intent>
}
