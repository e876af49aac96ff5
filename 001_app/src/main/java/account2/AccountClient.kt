package account2

import android.content.Intent
import app.account.ndsf.AccountSessionResult
import app.account.ndsf.NegotiationResult

/**
 * AccountInfo reads these members through a nullable account and substitutes defaults when it is
 * absent.
 */
interface AccountClient {
    val statusByte: Byte
    val versionCode: Int
    val flags: Int
    val maxPayloadSize: Int
    val maxMessageSize: Int
    val protocolVersion: Int
    val retryCount: Int
    val featureFlags: Int
    val keyType: Int
    val accountName: String

    fun isLoggedIn(): Boolean
    fun isLoggedOut(): Boolean
    suspend fun getAccountStatusOnline(): Result<Int>
    /**
     * Decides whether the account matches, given a version and the target's MAC bytes.
     */
    fun isAccountMatch(version: Int, targetMac: ByteArray): Boolean
    fun getAccountSession(address: String): AccountSessionResult
    fun getNegotiationData(branchId: Int, address: String): ByteArray
    fun negotiateAccountData(
        branchId: Int,
        address: String,
        inputData: ByteArray
    ): NegotiationResult

    fun reset()
    fun setAccountMatchResult(result: Int)
    fun getAccountHash(): ByteArray?
    fun getAccountMatchRoughly(accountHash: ByteArray): Int
    fun registerDeviceReachableObserver(address: List<String>)
    fun getAccountIntent(): Result<Intent>
    fun refresh()
}
