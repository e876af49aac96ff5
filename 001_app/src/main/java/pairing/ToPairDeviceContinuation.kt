/*
 * Resumes PairInitializationImpl.toPairDevice: invokeSuspend stores the result, sets label's sign
 * bit and calls it with the held initialization, two nulls and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pairing

import app.contract.ResolvableDeviceId
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    c = "com.oplus.peldato.pair.PairInitializationImpl",
    f = "PairInitializationImpl.kt",
    l = [354],
    m = "toPairDevice"
)
class ToPairDeviceContinuation(
    @JvmField val initialization: PairInitializationImpl,
    continuation: Continuation<*>
) : ContinuationImpl(continuation as Continuation<Any?>) {
    /**
     * These slots all start null and carry values across suspensions of toPairDevice.
     */
    @JvmField var savedInitialization: PairInitializationImpl? = null
    @JvmField var deviceId: ResolvableDeviceId? = null
    @JvmField var savedString: String? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return PairInitializationImpl.toPairDevice(this.initialization, null, null, this)
    }
}
