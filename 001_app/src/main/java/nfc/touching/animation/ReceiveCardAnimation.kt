/*
 * Adapts a named engine animation into a RECEIVE_CARD animation job. Its deferred is completed by
 * the engine's end listener and replaced by reset before the animation is replayed.
 */
package nfc.touching.animation

import com.oplus.vfxsdk.naive.COEEngine
import kotlinx.coroutines.CompletableDeferred

class ReceiveCardAnimation(
    private val engine: COEEngine,
    private val animName: String,
    private val onStart: () -> Unit,
    private val onUpdate: (Float) -> Unit,
    private val onEnd: (() -> Unit)?,
    private val onCancel: (() -> Unit)?
) : AnimationJob {
    override fun getTask(): AppServicesBean =
        AppServicesBean.RECEIVE_CARD
    override fun isDone(): Boolean =
        job.isCompleted
    private var job = CompletableDeferred<Boolean>()

    override fun getResult(): AppServicesBean =
        AppServicesBean.RECEIVE_CARD

    override fun cancel() {
        job.cancel()
    }

    /**
     * Order: cancel and replace the deferred, call onEnd, replay animName, then call onCancel.
     */
    override fun reset() {
        job.cancel()
        job = CompletableDeferred()
        onEnd?.invoke()
        engine.playAnim(animName)
        onCancel?.invoke()
    }

    init {
        // When the engine has no animator for animName, no listeners are attached and isDone turns
        // true only through cancel.
        engine.getAnimator(animName)?.apply {
            setAnimEndListener {
                job.complete(true)
                onStart()
            }
            setAnimUpdateListener { onUpdate(it) }
        }
    }
}
