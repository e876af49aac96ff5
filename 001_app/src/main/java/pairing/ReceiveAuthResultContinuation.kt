/*
 * Resumes receiveAuthenticationResult on the held authentication: invokeSuspend stores the result,
 * sets label's sign bit and calls that method with a null argument and itself as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pairing

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata
import pair2.SharedBytes

@DebugMetadata(
    c = "com.oplus.peldato.pair.PairAuthenticationImpl",
    f = "PairAuthenticationImpl.kt",
    l = [178],
    m = "receiveAuthenticationResult"
)
class ReceiveAuthResultContinuation(
    @JvmField val authentication: PairAuthentication,
    continuation: Continuation<*>
) : ContinuationImpl(continuation as Continuation<Any?>) {
    /**
     * Starts null; it is a slot for a SharedBytes value across suspensions.
     */
    @JvmField var sharedSecret: SharedBytes? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return this.authentication.receiveAuthenticationResult(null, this)
    }
}
