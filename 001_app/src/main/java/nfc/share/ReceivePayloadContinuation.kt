/*
 * Continuation that resumes NfcShareContractProxy.receivePayload after a suspension, keeping its
 * working values in its fields between resumptions.
 */
package nfc.share

import nfc.share.contract.DataSource
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** payload接收协程 */
internal class ReceivePayloadContinuation(private val owner: NfcShareContractProxy, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var proxy: NfcShareContractProxy? = null
    var payload: Any? = null
    var items: List<Any>? = null
    var payloadItem: DataSource? = null
    var channel: kotlinx.coroutines.CompletableDeferred<*>? = null
    var result: Any? = null
    var stateBits = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The top bit of stateBits is set before re-entering receivePayload with this same
        // continuation and a null second argument.
        this.stateBits =  (this.stateBits or 0x80000000.toInt())
        return NfcShareContractProxy.receivePayload(owner,null, this)
    }
}
