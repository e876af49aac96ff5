package app.account.ndsf

import callbacks.PairCallback
import lan2.AccountStateListener

/**
 * NDSF 服务接口
 *
 * 核心服务接口，定义协商、会话、配对等核心能力。
 */
interface NdsfService {
    fun negotiate(mode: Int, ctx: String, arg: ByteArray): NegotiationResult
    fun deriveKey(mode: Int, ctx: String): ByteArray
    fun openSession(accountId: String): AccountSessionResult
    fun getAccountId(): Long
    /**
     * Returns null when there is no hash for the given id.
     */
    fun getAccountHash(accountId: Int): ByteArray?
    fun getAccountStatus(): Int?
    fun setListener(l: NdsfListener)
    fun getState(): Int
    fun getDeviceId(): String
    /**
     * Reports failure through Result rather than throwing.
     */
    suspend fun getSnapshot(): Result<Int>
    fun pair(type: String, hint: String, key: String, cb: PairCallback): NegotiationResult
    fun addAccountStateListener(l: AccountStateListener)
    fun getHandle(): Any ?
}
