/*
 * Plays one named engine animation for the send-card step and reports its end through a
 * CompletableDeferred. The constructor sets the animator's speed and hooks the end and update
 * listeners. reset restarts the run with a fresh deferred, and isDone reflects whichever deferred
 * is current.
 */
package nfc.touching.animation

import com.oplus.vfxsdk.naive.COEEngine
import kotlinx.coroutines.CompletableDeferred

class SenderAnimationController(
    private val engine: COEEngine,
    private val animName: String,
    val onStart: () -> Unit,
    val onUpdate: (Float) -> Unit,
    private val onEnd: (() -> Unit)?,
    private val onFinish: (() -> Unit)?,
    speed: Float
) : AnimationJob {

    var job = CompletableDeferred<Boolean>()

    init {
        engine.getAnimator(animName)?.apply {
            // A speed input of 100 or less plays at 3, and 500 or more plays at 1, with a straight
            // line in between: 300 gives 3 - 200/400*2 = 2.
            this.speed = when {
                speed <= 100f -> 3f
                speed >= 500f -> 1f
                else -> 3 - (speed - 100L) / 400L * 2
            }
            animEndListener = SendAnimEndAction(this@SenderAnimationController)
            animUpdateListener = SenderAnimationUpdateLambda(this@SenderAnimationController)
        }
    }

    override fun getTask(): AnimationType = AnimationType.SEND_CARD

    override fun reset() {
        job.cancel()
        // 重新创建一个job用于生成动画执行后的结果
        job = CompletableDeferred()
        onEnd?.invoke()

        // 渲染器3的alpha不高于0.95f时禁用该渲染器
        if (engine.getFloatParameter(3, 0, "alpha") <= 0.95f) engine.getRenderer(3)?.isEnable = false
        engine.playAnim(animName)
        onFinish?.invoke()
    }

    override fun getResult(): AnimationType = AnimationType.SEND_CARD

    override fun cancel() {
        job.cancel()
    }

    override fun isDone(): Boolean = job.isCompleted
}
