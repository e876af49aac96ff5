/*
 * Handles each incoming packet for a negotiator. It builds the event processor on first use and
 * reports every processing result through the negotiator's result callback.
 */
package peldato.oobk

import app.logging2.ConnectionLog
import app.pair.error.PairRoleError
import pair2.FenbeDexRole

class FenbeDexReceiveHandler(private val fenbeDexImpl: FenbeDexNegotiatorImpl) : (ByteArray) -> Unit {
    override fun invoke(data: ByteArray) {
        try {
            ConnectionLog.logConnectionInfoWithTag("FenbeDexNegotiatorImpl", "OOBK onRecived role: ${fenbeDexImpl.role}")
            if(fenbeDexImpl.processor == null){
                // A SERVER takes the account's current session id and a CLIENT the one kept from
                // onReady; with no role yet, a PairRoleError is reported as a failure.
                val id = when (fenbeDexImpl.role) {
                    FenbeDexRole.SERVER -> fenbeDexImpl.config.account?.getAccountSessionId()
                    FenbeDexRole.CLIENT -> fenbeDexImpl.sessionId
                    else -> throw PairRoleError()
                }
                fenbeDexImpl.processor = FenbeDexEventProcessor(id)
            }
            fenbeDexImpl.processor?.apply {
                // Rewired on every packet so replies follow the latest data callback.
                onReceived = fenbeDexImpl.onDataCallback
                fenbeDexImpl.onResultCallback(processOobk(data))
            }
        }catch (ex: PairRoleError){
            fenbeDexImpl.onResultCallback(Result.failure(ex))
        }

    }
}
