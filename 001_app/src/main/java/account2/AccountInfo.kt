package account2

import app.account.ndsf.DelegateNullException

/**
 * A null account falls back to the fixed defaults below, while featureFlags and retryCount stay
 * null.
 */
class AccountInfo(val account: AccountClient?) {
    val versionCode = account?.versionCode ?: 0
    val maxPayloadSize = account?.maxPayloadSize ?: 255
    val maxMessageSize = account?.maxMessageSize ?: 256
    val flags = account?.flags ?: 0x101
    val featureFlags = account?.featureFlags
    val accountHash: ByteArray?
        get() = account?.getAccountHash()

    /**
     * The account digest the cloud registration sends: the first 3 bytes of the account hash (all
     * of it when shorter, which the caller refuses), or null without a signed-in account.
     */
    fun getAccountDigest(): ByteArray? = accountHash?.let { it.copyOfRange(0, minOf(3, it.size)) }
    val protocolVersion = account?.protocolVersion ?: 2
    val retryCount = account?.retryCount
    val keyType = account?.keyType ?: -1

    /** The negotiation states and the default account type under the names the OOBK processor reads. */
    val NEGO_STATE_NEW get() = flags
    val NEGO_STATE_SENSELESS get() = maxMessageSize
    val NEGO_STATE_PEER_LAST get() = maxPayloadSize
    val ACCOUNT_TYPE_DEFAULT get() = keyType

    /** The OOB key negotiation under the names the NFC key generator reads: the account runs it with its policy. */
    val negotiator: AccountClient? get() = account
    val negotiationType get() = versionCode
    val negotiationProgress get() = NEGO_STATE_NEW
    val negotiationFailure get() = NEGO_STATE_SENSELESS

    /**
     * With no account, this returns a failed Result holding DelegateNullException, never null.
     */
    suspend fun getAccountStatusOnline() =
        account?.getAccountStatusOnline()
            ?: Result.failure(DelegateNullException())

    val isLoggedIn
        get() = account?.isLoggedIn() ?: false
}
