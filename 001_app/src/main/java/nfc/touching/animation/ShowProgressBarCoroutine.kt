/*
 * Shows transfer progress for the cached NFC share session on the touching animation view.
 * showProgressBar registers a transfer callback, then waits up to 2000 ms on cardReadySignal;
 * without a success result by then, the circular bar and its background fade in. Percent updates
 * run on mainScope through updateProgressPercent, which keeps one ProgressBarScrollAnimator in
 * vibrationJob and feeds its spring animation, whose listener writes into the circular bar.
 */
package nfc.touching.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.dynamicanimation.animation.FloatValueHolder
import com.coloros.solleto.FileInfo
import com.coloros.solleto.model.SharedRecord
import com.garberex.appcompat.animation.dynamicanimation.b_2
import com.garberex.appcompat.animation.dynamicanimation.c_2
import nfc.share.NfcShareCache
import solleto.transfer.TransferCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.Continuation

/**
 * Returns at once, registering nothing, when no session is cached.
 */
internal suspend fun NfcTouchingAnimationView.showProgressBar() {
    logger.warn("showProgressBar")
    val cachedSession = NfcShareCache.cachedSession
    if (cachedSession == null) {
        logger.warn("showProgressBar shared data is null!")
        return
    }
    logger.warn("showProgressBar dataSize: ${cachedSession.dataSize}")
    nfcEventHost.registerProgressCallback(
        callback = object : TransferCallback {
            override fun onFileInfoReceived(fileInfo: FileInfo) {
                logger.warn("onFileInfoReceived $fileInfo")
            }

            override fun onPercentChange(percent: Int, speed: Long) {
                logger.warn("onPercentChange $percent")
                // The progress update is posted to mainScope rather than run on the callback's
                // thread.
                mainScope.launch { updateProgressPercent(percent) }
            }

            override fun onResult(status: Int, records: ArrayList<SharedRecord>) {
                // Only status 1000 is acted on: it completes cardReadySignal with true, ending the
                // wait below early, hides the three progress views and cancels all animations;
                // other statuses are ignored.
                if (status == 1000) {
                    mainScope.launch {
                        logger.warn("onResult success")
                        cardReadySignal?.complete(true)
                        nfcScanProgressBar?.visibility = View.GONE
                        circularProgressBar?.visibility = View.GONE
                        progressBgView?.visibility = View.GONE
                        this@showProgressBar.allAnimationCancel()
                    }
                }
            }
        }
    )

    // Assigned after the callback is registered, so onResult completes whatever deferred the
    // property holds when it fires.
    cardReadySignal = CompletableDeferred()
    // Yields null when 2000 ms pass before await returns, and also when cardReadySignal reads as
    // null, since the safe call then skips await.
    val ret = withTimeoutOrNull(2000L) {
        cardReadySignal.also {
            logger.warn("start progress deferred: isActive=${it?.isActive}, isCompleted=${it?.isCompleted}")
        }?.await()
    }
    // Non-null only when a success result completed the signal in time; otherwise both views
    // become visible and fade together from alpha 0 to 1 over 300 ms.
    if (ret == null) {
        val circularProgressAppearAnim: ObjectAnimator?  =
            ObjectAnimator.ofFloat(circularProgressBar, "alpha", 0f, 1f).setDuration(300)
        val progressBgAppearAnimAnim: ObjectAnimator? =
            ObjectAnimator.ofFloat(progressBgView, "alpha", 0f, 1f).setDuration(300)
        val appearAnim =
            AnimatorSet().apply {
                play(progressBgAppearAnimAnim).with(circularProgressAppearAnim)
            }
        logger.warn("start deferred timeout")
        circularProgressBar?.visibility = View.VISIBLE
        progressBgView?.visibility = View.VISIBLE
        appearAnim.start()
    }
}

private fun NfcTouchingAnimationView.updateProgressPercent(percent: Int) {
    // While an animator exists, each new percent is only passed as a float to its spring
    // animation, so 42 becomes 42f.
    val currentAnimator = vibrationJob
    if (currentAnimator != null) {
        currentAnimator.logger.warn("updateScrollFinalPosition start")
        currentAnimator.progressSpringAnimation?.i(percent.toFloat())
    } else {
        // The first percent creates the animator, which is then read back from the property before
        // use.
        vibrationJob = ProgressBarScrollAnimator()
        logger.warn("Starting animation progressBar percent: $percent")
        val newAnimator = vibrationJob
        if (newAnimator != null) {
            val finalPosition = percent.toFloat()
            // If the fresh animator already carries a spring animation, that one is dropped and
            // set to null, and no spring starts for this percent.
            if (newAnimator.progressSpringAnimation != null) {
                newAnimator.logger.warn("progressSpringAnimation is not null")
                newAnimator.progressSpringAnimation?.c()
                newAnimator.progressSpringAnimation = null
            } else {
                // Spring that drives the circular progress towards the received percent
                val springForce = c_2()
                newAnimator.logger.warn("set spring force")
                springForce.a(0f)
                springForce.b(1.2f)
                springForce.b = 1.0f
                springForce.c = false
                springForce.a = Math.sqrt(200.0)
                springForce.c = false
                val holder = FloatValueHolder()
                val springAnimation = b_2(holder)
                newAnimator.logger.warn("set spring animation")
                springAnimation.v = springForce
                springAnimation.h(finalPosition)
                springAnimation.f(0.00033333333f)
                // The listener truncates each float progress to Int before setting it, so 41.8
                // shows as 41.
                springAnimation.b(SpringProgressUpdateListener { progress ->
                    circularProgressBar?.setProgress(progress.toInt())
                })
                newAnimator.progressSpringAnimation = springAnimation
                newAnimator.logger.warn("start progress animation end")
                newAnimator.progressSpringAnimation?.i(finalPosition)
            }
        } else {
            logger.warn("progressBarScrollAnimator is null")
        }
    }
}

/** The block AgreeAnimateListener launches on the view's uiScope: shows the progress bar. */
class ShowProgressBarCoroutine(
    private val view: NfcTouchingAnimationView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; the call just suspends on showProgressBar for this view.
     */
    override suspend fun invoke(scope: CoroutineScope) = view.showProgressBar()
}
