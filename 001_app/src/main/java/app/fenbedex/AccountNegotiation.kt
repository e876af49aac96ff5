package app.fenbedex

import account2.AccountClient
import app.account.ndsf.AccountSessionResult
import app.account.ndsf.NegotiationResult

// The account's OOB key negotiation under the names FenbeDexGenerator calls it by.

internal fun AccountClient.createNegotiationData(type: Int, sessionId: String): ByteArray? =
    getNegotiationData(type, sessionId)

internal fun AccountClient.processNegotiation(type: Int, sessionId: String, payload: ByteArray?): NegotiationResult? =
    negotiateAccountData(type, sessionId, payload)

internal fun AccountClient.getSessionResult(sessionId: String): AccountSessionResult? =
    getAccountSession(sessionId)

/** The peer's account type the senseless negotiation settled on. */
internal val AccountSessionResult.accountTypeSenseless: Int
    get() = peerAccountType

/** The array itself, or [defaultValue]'s result when it is empty (as the stdlib's ifEmpty for collections). */
internal inline fun ByteArray.ifEmpty(defaultValue: () -> ByteArray): ByteArray =
    if (isEmpty()) defaultValue() else this
