/*
 * Resumes CaltaVoImpl.dispatchResult: invokeSuspend records the incoming result and sets label's
 * sign bit. It then calls dispatchResult again with the held caltaVo, null arguments and itself,
 * and returns whatever that call returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pairing

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    c = "com.oplus.peldato.pair.CaltaVoImpl",
    f = "CaltaVoImpl.kt",
    l = [501],
    m = "callbackPairResult"
)
/**
 * Holds dispatchResult's state between suspensions; savedCaltaVo starts null.
 */
class CallbackPairResultContinuation(
    @JvmField val caltaVo: CaltaVoImpl,
    continuation: Continuation<*>
) : ContinuationImpl(continuation as Continuation<Any?>) {
    @JvmField var savedCaltaVo: CaltaVoImpl? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        // Unlike the acceptPairing continuation, a value returned here is passed back unwrapped.
        return CaltaVoImpl.dispatchResult(caltaVo, null, null, this)
    }
}
