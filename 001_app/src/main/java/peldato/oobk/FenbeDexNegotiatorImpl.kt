/*
 * Drives the account-data exchange for pairing. The pairing layer calls onReady with a role and
 * then feeds incoming packets to the receiver from createReceiver. Only a CLIENT builds opening
 * negotiation data, sends it through the data callback and keeps its session id, while a SERVER
 * waits for the peer. Incoming data goes to an event processor that is built on first use, and its
 * results reach the result callback.
 */
package peldato.oobk

import account2.AccountResolver
import app.codec.CommonUtils
import app.logging2.ConnectionLog
import pair.keygenerator.SubPacketSender
import pair2.FenbeDexRole
import pair2.PairingListener

class FenbeDexNegotiatorImpl(numDigits: Int) : PairingListener  {
    /**
     * Set by onReady; until then the receive handler cannot choose a session id and reports a role
     * error.
     */
    internal var role: FenbeDexRole? = null
    var processor : FenbeDexEventProcessor? = null
    var sessionId: String? = null
    val config = CommonUtils.lazyInit(AccountResolver).value

    var onDataCallback : (ByteArray) -> Unit = IgnoreBytesHandler.instance
    var onResultCallback : (Result<ByteArray?>) -> Unit = DiscardResultHandler.instance

    override fun createReceiver(): FenbeDexReceiveHandler {
        return FenbeDexReceiveHandler(this)
    }

    override fun setResultCallback(callback: (Result<ByteArray?>) -> Unit) {
        onResultCallback = callback
    }

    override fun setDataCallback(sender: SubPacketSender) {
        onDataCallback = sender
    }

    override fun onReady(role: FenbeDexRole) {
        ConnectionLog.logConnectionInfoWithTag("FenbeDexNegotiatorImpl", "OOBK onReady")
        this.role = role
        if (role != FenbeDexRole.CLIENT) {
            ConnectionLog.logConnectionWarningTagged("FenbeDexNegotiatorImpl", "OOBK onReady: SERVER doesn't need build negotiation data, return")
            return
        }
        val info = config
        val account = info.account
        sessionId = account?.getAccountSessionId()
        // With no account, an empty array is still sent to the data callback.
        val data = account?.getNegotiationData(info.versionCode, sessionId) ?: byteArrayOf()
        onDataCallback(data)
    }
}
