package account2

import android.content.Intent
import app.account.ndsf.AccountSessionResult
import app.account.ndsf.NegotiationResult

/**
 * AccountInfo reads these members through a nullable account and substitutes defaults when it is
 * absent.
 */
interface AccountClient {
    val statusByte: Byte get() = getAccountVersion()
    val versionCode: Int get() = getAccountPolicy()
    val flags: Int get() = getAccountLoginCode()
    val maxPayloadSize: Int get() = getAccountMatchCode()
    val maxMessageSize: Int get() = getAccountNotLoginCode()
    val protocolVersion: Int get() = getSameAccountCode()
    val retryCount: Int get() = getDifferentAccountCode()
    val featureFlags: Int get() = getAccountNotReadyCode()
    val keyType: Int get() = getAccountUnknownCode()
    val accountName: String get() = getAccountSessionId().orEmpty()

    fun isLoggedIn(): Boolean = isAccountLogin()
    fun isLoggedOut(): Boolean = !isAccountLogin()
    /**
     * Whether the account server forced this account out; a client that cannot tell answers false.
     */
    fun isAccountKickOff(): Boolean = false
    suspend fun getAccountStatusOnline(): Result<Int>
    /**
     * Decides whether the account matches, given a version and the target's MAC bytes.
     */
    fun isAccountMatch(version: Int, targetMac: ByteArray?): Boolean
    fun getAccountSession(address: String): AccountSessionResult?
    fun getNegotiationData(branchId: Int, address: String?): ByteArray?
    fun negotiateAccountData(
        branchId: Int,
        address: String,
        inputData: ByteArray?
    ): NegotiationResult?

    fun reset() = reInit()
    fun setAccountMatchResult(result: Int)
    fun getAccountHash(): ByteArray?
    fun getAccountMatchRoughly(accountHash: ByteArray): Int
    fun registerDeviceReachableObserver(address: List<String>)
    fun getAccountIntent(): Result<Intent>
    fun refresh() = handleTokenInvalid()

    /**
     * The account manager's names: the codes of Ndsf that the values above read, the local
     * account version, its session id, and the login state, re-init and token-invalid notice.
     */
    fun getAccountVersion(): Byte
    fun getAccountPolicy(): Int
    fun getAccountLoginCode(): Int
    fun getAccountMatchCode(): Int
    fun getAccountNotLoginCode(): Int
    fun getSameAccountCode(): Int
    fun getDifferentAccountCode(): Int
    fun getAccountNotReadyCode(): Int
    fun getAccountUnknownCode(): Int
    fun getAccountSessionId(): String?
    fun isAccountLogin(): Boolean
    fun reInit()
    fun handleTokenInvalid()
}
