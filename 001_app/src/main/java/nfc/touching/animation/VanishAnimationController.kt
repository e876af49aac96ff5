/*
 * Plays one named engine animation for the vanish step and tracks it with a CompletableDeferred.
 * The end listener completes it with true and then calls onStart. The animator keeps its own speed
 * setting here.
 */
package nfc.touching.animation

import com.oplus.vfxsdk.naive.COEEngine
import kotlinx.coroutines.CompletableDeferred

internal class VanishAnimationController(
    private val engine: COEEngine,
    private val animName: String,
    val onStart: () -> Unit,
    val onUpdate: (Float) -> Unit,
    private val onEnd: (() -> Unit)?,
    private val onFinish: (() -> Unit)?
) : AnimationJob {
    var job = CompletableDeferred<Boolean>()

    init {
        engine.getAnimator(animName)?.apply {
            animEndListener = SenderAnimationEndLambda(this@VanishAnimationController)
            animUpdateListener = VanishAnimationUpdateLambda(this@VanishAnimationController)
        }
    }

    override fun getTask(): AnimationType = AnimationType.VANISH

    /**
     * The old deferred is cancelled, which makes isDone true for it. It is replaced before
     * playAnim, so the end listener, which reads job at call time, completes the new one. onEnd
     * runs before playback starts, and onFinish runs as soon as playAnim returns.
     */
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

    override fun getResult(): AnimationType = AnimationType.VANISH

    override fun cancel() {
        job.cancel()
    }

    override fun isDone(): Boolean = job.isCompleted
}
