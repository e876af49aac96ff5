/*
 * Carries CaltaVoImpl.acceptPairing across suspensions: invokeSuspend stores the resumption
 * result, sets label's sign bit and calls acceptPairing again. It passes the held caltaVo, null
 * arguments and itself as continuation, and hands a suspension marker straight back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pairing

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata
import pair2.PairHandler
import pair2.PairRequest

@DebugMetadata(
    c = "com.oplus.peldato.pair.CaltaVoImpl",
    f = "CaltaVoImpl.kt",
    l = [518, 529, 551],
    m = "acceptPairConnection-BWLJW6A"
)
class AcceptPairConnectionContinuation(
    @JvmField val caltaVo: CaltaVoImpl,
    continuation: Continuation<*>
) : ContinuationImpl(continuation as Continuation<Any?>) {
    @JvmField var savedCaltaVo: CaltaVoImpl? = null
    @JvmField var session: PairRequest? = null
    @JvmField var savedValue: Any? = null
    @JvmField var savedResult: Any? = null
    @JvmField var handler: PairHandler? = null
    /**
     * Every invokeSuspend sets this before re-entering; it starts as a successful null.
     */
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        val value = CaltaVoImpl.acceptPairing(caltaVo, null, null, null, this)
        if (value === COROUTINE_SUSPENDED) {
            return value
        }
        // A value returned without suspending comes back wrapped in Result.success.
        return Result.success(value)
    }
}
