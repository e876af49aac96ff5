/*
 * Resumes CommonHelper.getDefaultAuthenticationResult: invokeSuspend stores the result, sets
 * label's sign bit and re-enters that method with itself as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pairing

import app.common.CommonHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    c = "com.oplus.peldato.pair.PairAuthenticationImplKt",
    f = "PairAuthenticationImpl.kt",
    l = [217],
    m = "getDefaultAuthenticationResult"
)
class DefaultAuthResultContinuation : ContinuationImpl {
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0

    /**
     * The no-argument constructor always throws NullPointerException, so usable instances come
     * only from the constructor taking a continuation, which may be null.
     */
    constructor() : super(null) {
        throw NullPointerException()
    }

    constructor(continuation: Continuation<*>?) : super(continuation as Continuation<Any?>?)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return CommonHelper.getDefaultAuthenticationResult(this)
    }
}
