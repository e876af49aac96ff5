/*
 * Wraps a named engine animation as an APPEAR animation job backed by a completable deferred,
 * which the engine's end listener completes and which cancel or reset abandon.
 */
package nfc.touching.animation

import com.oplus.vfxsdk.naive.COEEngine
import kotlinx.coroutines.CompletableDeferred

class AppearCardAnimation(
    private val engine: COEEngine,
    private val animName: String,
    internal val onStart: () -> Unit,
    private val onUpdate: (Float) -> Unit,
    private val onEnd: (() -> Unit)?,
    private val onCancel: (() -> Unit)?
) : AnimationJob {
    override fun getTask(): AppServicesBean =
        AppServicesBean.APPEAR
    override fun isDone(): Boolean =
        job.isCompleted
    /**
     * Replaced by reset; the end listener reads this property when it fires, so it completes
     * whichever deferred is current. Cancelling also makes isDone true, because a cancelled
     * deferred counts as completed.
     */
    internal var job = CompletableDeferred<Boolean>()

    override fun getResult(): AppServicesBean =
        AppServicesBean.APPEAR

    override fun cancel() {
        job.cancel()
    }

    override fun reset() {
        job.cancel()
        job = CompletableDeferred()
        onEnd?.invoke()
        engine.playAnim(animName)
        onCancel?.invoke()
    }

    init {
        engine.getAnimator(animName)?.apply {
            setAnimEndListener { 
                job.complete(true)
                onStart()
            }
            setAnimUpdateListener { onUpdate(it) }
        }
    }
}
