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
    val protocolVersion = account?.protocolVersion ?: 2
    val retryCount = account?.retryCount
    val keyType = account?.keyType ?: -1

    /** The negotiation states and the default account type under the names the OOBK processor reads. */
    val NEGO_STATE_NEW get() = flags
    val NEGO_STATE_SENSELESS get() = maxMessageSize
    val NEGO_STATE_PEER_LAST get() = maxPayloadSize
    val ACCOUNT_TYPE_DEFAULT get() = keyType

    /**
     * With no account, this returns a failed Result holding DelegateNullException, never null.
     */
    suspend fun getAccountStatusOnline() =
        account?.getAccountStatusOnline()
            ?: Result.failure(DelegateNullException())

    val isLoggedIn
        get() = account?.isLoggedIn() ?: false
}
