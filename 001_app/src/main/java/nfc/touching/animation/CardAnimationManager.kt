/*
 * Serializes card animations so that only one job runs at a time. startCardAnimation builds a job
 * for the requested type and starts it at once when nothing is running and nothing is waiting;
 * otherwise it appends the job to a FIFO queue. Every job gets a wrapped finish callback that
 * launches a coroutine on the given scope. That coroutine takes the next queued job once the
 * current one is absent or done, and then the caller's onFinished runs. currentAnimation and
 * pendingAnimations hold this shared state, and currentJob and pendingJobs expose the same objects
 * under other names.
 */
package nfc.touching.animation

import com.oplus.vfxsdk.naive.COEEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging.TaggedLogger
import java.util.LinkedList

internal class CardAnimationManager(
    internal val logger: TaggedLogger,
    private val scope: CoroutineScope,
) {
    /**
     * FIFO order: add appends at the tail and poll takes from the head.
     */
    private val pendingAnimations = LinkedList<AnimationJob>()
    private var currentAnimation: AnimationJob? = null

    /** The queue under the names the touching animation's release uses. */
    internal var currentJob: AnimationJob?
        get() = currentAnimation
        set(value) { currentAnimation = value }
    internal val pendingJobs: LinkedList<AnimationJob> get() = pendingAnimations
    internal val isRunning: Boolean get() = isReceiveCardRunning()

    internal fun startCardAnimation(
        engine: COEEngine,
        cardAnimationState: CardAnimationType,
        animatorName: String,
        onFinished: () -> Unit,
        onUpdate: (Float) -> Unit,
        onEnd: (() -> Unit)? = null,
        animTime: Float = 0f,
    ) {
        logger.w("start card animation, cardAnimationState: $cardAnimationState , animatorName: $animatorName, animTime=$animTime")

        // onFinished is called right after the coroutine is scheduled, so it may run before the
        // next queued job has been started.
        val onFinishCallback: () -> Unit = {
            // Start the next queued animation once nothing is running any more.
            scope.launch {
                // If the current job is still running, nothing is dequeued, and the queue waits
                // for a later finish callback.
                if (currentAnimation == null || currentAnimation!!.isDone()) {
                    val next = pendingAnimations.poll()
                    if (next != null) {
                        logger.w("start next card animation:" + next.getResult())
                        currentAnimation = next
                        // Queued jobs start through the same reset() call that the immediate-start
                        // path uses.
                        next.reset()
                    }
                }
            }
            onFinished()
        }

        // NONE produces no job and ends in the error log below.
        val animationJob = when (cardAnimationState) {
            CardAnimationType.APPEAR -> {
                AppearCardAnimation(engine, animatorName, onFinishCallback, onUpdate, onEnd, null)
            }

            CardAnimationType.VANISH -> {
                VanishAnimationController(engine, animatorName, onFinishCallback, onUpdate, onEnd, null)
            }

            // Only SEND_CARD receives animTime, passed as speed; the default is 0f.
            CardAnimationType.SEND_CARD -> {
                SenderAnimationController(
                    engine,
                    animatorName,
                    onFinishCallback,
                    onUpdate,
                    onEnd,
                    null,
                    speed = animTime
                )
            }

            CardAnimationType.RECEIVE_CARD -> {
                ReceiveCardAnimation(engine, animatorName, onFinishCallback, onUpdate, onEnd, null)
            }

            CardAnimationType.NONE -> null
        }

        if (animationJob != null) {
            // Checking that the queue is empty keeps the FIFO order. For example, if the current
            // job is done but one job is still queued because its finish coroutine has not run
            // yet, a new job goes behind it rather than jumping ahead.
            if ((currentAnimation == null || currentAnimation!!.isDone()) && pendingAnimations.isEmpty()) {
                currentAnimation = animationJob
                animationJob.reset()
                return
            }

            logger.w(
                "previous animation " + currentAnimation?.getResult() + " not completed, add pending list"
            )
            pendingAnimations.add(animationJob)
        } else {
            logger.e("create card animation runner error: $cardAnimationState", null)
        }
    }

    /**
     * This is true only while the current job is an unfinished RECEIVE_CARD; queued receive jobs
     * do not count.
     */
    fun isReceiveCardRunning(): Boolean {
        val current = currentAnimation ?: return false
        return current.getTask() == CardAnimationType.RECEIVE_CARD && !current.isDone()
    }
}
