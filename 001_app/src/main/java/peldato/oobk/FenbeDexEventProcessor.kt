/*
 * Runs one step of account-data negotiation for a session. The received bytes go to the resolved
 * account, and any outgoing data goes out through onReceived. The account's negotiation state then
 * becomes the result. A success with null means negotiation is still under way, and a success with
 * bytes carries the session key. Every exception raised on the way is caught, logged and returned
 * as a failure instead of thrown.
 */
package peldato.oobk

import account2.AccountResolver
import pairing.exceptions.InvalidMessageException
import app.codec.CommonUtils
import util.AddressFormatter
import app.hex.bytesToHex
import app.logging2.ConnectionLog

class FenbeDexEventProcessor(private val sessionId: String?) {

    /**
     * Resolved once when the processor is built; supplies the account, version code and state
     * constants.
     */
    private val accountInfo = CommonUtils.lazyInit(AccountResolver).value
    /**
     * Gets any outgoing bytes the negotiation yields; the receive handler sets it before each
     * call.
     */
    var onReceived : (ByteArray) -> Unit = DiscardBytesHandler.instance
    private val onSuccess : ((accountType: Int, publicKey: String) -> Unit)? = null
    private val onFailure : ((accountType: Int, securityCode: String) -> Unit)? = null

    fun processOobk(crs: ByteArray): Result<ByteArray?> {
        try{
            ConnectionLog.logConnectionInfoWithTag("OOBKEventProcessor", "processOOBK: sessionId = $sessionId")
            // A null session id fails at once with code 1,1, before the account is touched.
            if(sessionId == null){
                throw InvalidMessageException(1, 1, "sessionId is null")
            }
            val versionCode = accountInfo.versionCode

            val account = accountInfo.account
            val result = account?.negotiateAccountData(versionCode, sessionId, crs)

            if (result == null) {
                throw InvalidMessageException(1, 1, "nego result is null")
            }
            val data = result.data
            val errorNum = result.errorNum
            // Outgoing data is forwarded before the state check, so a reply still goes out when
            // this step then fails.
            if (data != null && data.isNotEmpty()) {
                ConnectionLog.logConnectionInfoWithTag("OOBKEventProcessor", "processOOBK: onReceived: result.errorNum= $errorNum ,result.msg = ${bytesToHex(data)}")
                onReceived(data)
            }
            // Any state other than NEGO_STATE_NEW ends the exchange: the session is read back and
            // its state is checked along with the step's state.
            if (errorNum != accountInfo.NEGO_STATE_NEW) {
                val result = account?.getAccountSession(sessionId)
                require(result != null) { throw InvalidMessageException(3, 1, null) }
                val peerAccountType = result.peerAccountType
                val sessionKey = result.sessionKey
                val mismatch = accountInfo.NEGO_STATE_SENSELESS
                val startPass = accountInfo.NEGO_STATE_PEER_LAST
                val keyType = accountInfo.ACCOUNT_TYPE_DEFAULT
                val onFailure = onFailure
                // If either the step's state or the session's state is NEGO_STATE_SENSELESS, the
                // exchange fails with code 3,0. In that case the match result is set to
                // ACCOUNT_TYPE_DEFAULT when no failure callback is set.
                if (errorNum != mismatch && result.errorNum != mismatch){
                    // Only when both states equal NEGO_STATE_PEER_LAST is a match result recorded:
                    // the peer type if positive (2 stays 2), otherwise ACCOUNT_TYPE_DEFAULT.
                    if (errorNum == startPass && result.errorNum == startPass) {
                        if (peerAccountType > 0) {
                            onSuccess?.let { it(peerAccountType, "") }
                            account?.setAccountMatchResult(peerAccountType)
                        } else {
                            onFailure?.let { it(keyType, "") }
                            account?.setAccountMatchResult(keyType)
                        }
                    }
                    // A present session key is returned even when the PEER_LAST branch was
                    // skipped; without one the call fails with code 3,0.
                    if (sessionKey != null) {
                            ConnectionLog.logConnectionInfoWithTag("OOBKEventProcessor", "processOOBK: onReceived:accountTypeSenseless=$peerAccountType, sessionKey=${AddressFormatter.formatSessionKey(sessionKey)}")
                            return Result.success(sessionKey)
                    }
                    return Result.failure(InvalidMessageException(3, 0, null))
                } else {
                    if(onFailure == null){
                        account?.setAccountMatchResult(keyType)
                    }
                    onFailure?.let { it(peerAccountType, "") }
                    throw InvalidMessageException(3, 0, null)
                }
            }
            // Negotiation still in progress: no session key yet
            return Result.success(null)
        }catch (e: Exception){
            ConnectionLog.logConnectionErrorWithTag("OOBKEventProcessor", "processOOBK: Exception = $e")
            return Result.failure(e)
        }
    }

}
