/*
 * Dismisses the current card. It marks the card gone, fades out the operate view, plays the exit
 * animation on the coe engine with end and update callbacks, and can also cancel the edge
 * animation. The cancel deferred is completed by CancelCardEndAction when the engine animation
 * ends, or at once when there is no engine, so anything awaiting it is released on both paths.
 */
package nfc.touching.animation

import android.animation.ObjectAnimator
import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView
import nfc.strategy.CardState

class CancelCardCoroutine(
    private val view: NfcTouchingAnimationView,
    private val state: CardState,
    private val animate: Boolean,
    private val slow: Float
) {

    fun run() {
        // States without a mapped animation fall back to the vanish animation
        val value: String = this.view.animationNames[state] ?: "Card vanish"
        this.view.logger.debug("start card exiting")
        this.view.cardExist = false
        this.view.logger.warn("Call hideOperateView().")
        val cardOperateView: CardOperateView? = this.view.cardOperateView
        if (cardOperateView != null) {
            cardOperateView.logger.warn("cancelTimeOut")
            // Any pending timeout job on the touch holder is cancelled before the fade; a null job
            // is skipped.
            val timeoutJob = cardOperateView.touchHolder.job
            timeoutJob?.cancel(null)
            cardOperateView.setIsCanceling(true)
            val objectAnimator = ObjectAnimator.ofFloat(cardOperateView, "alpha", 1.0f, 0.0f)
            // The fade length follows the animation name. For example, "Card send" gives 770 ms,
            // "Land_Card appear" 735 ms and "EasyDisappears" 600 ms, while admission names and any
            // unlisted name get 1000 ms.
            val duration = if (value == "Admission" || value == "Land_Admission" || value == "EasyAdmission" || value == "LandEasyAdmission") 1000L else if (
                (value == "Card receive" || value == "Land_Card receive") || (value == "Card appear" || value == "Land_Card appear")
            ) 735L else if (
                value == "Card send" || value == "Land_Card send"
            ) 770L else if (
                value == "Card vanish"
                    || value == "Land_Card vanish" || value == "EasyDisappears"
                    || value == "Top light disappears"
                    || value == "Land_Top light disappears"
                    || value == "Edge light disappears"
                    || value == "Land_Edge light disappears"
                    || value == "All light disappears"
                    || value == "Land_All light disappears"
            ) 600L else 1000L
            objectAnimator.setDuration(duration)
                .addListener(HideOperateAnimatorListener(this.view))
            this.view.logger.warn("hideOperateView(), view exiting animation start.")
            objectAnimator.start()
        }
        // Respire is paused here and again inside the engine branch; both calls do nothing when
        // the operate view is null.
        this.view.cardOperateView?.pauseRespire()
        val coeEngine = this.view.coeEngine
        if (coeEngine != null) {
            val cardAnimationEndAction = CancelCardEndAction(this.view, state)
            val cardAnimationUpdateAction = CancelCardCallback(this.view, state)
            this.view.cardOperateView?.pauseRespire()
            // Map the card state (by ordinal) to the animation type to play
            val animationType = when (state.ordinal) {
                1 -> CardAnimationType.APPEAR
                2 -> CardAnimationType.VANISH
                3 -> CardAnimationType.SEND_CARD
                4 -> CardAnimationType.RECEIVE_CARD
                else -> CardAnimationType.NONE
            }
            this.view.cardOperateView?.setCardTouchListener(null)
            this.view.animationLauncher.startCardAnimation(
                coeEngine,
                animationType,
                value,
                cardAnimationEndAction,
                cardAnimationUpdateAction,
                null,
                slow
            )
        } else {
            this.view.cancelDeferred.complete(Unit)
        }
        // When animate is true the edge animation is cancelled as well, whether or not an engine
        // was present.
        if (animate) {
            this.view.logger.warn("all card cancel,start edgeAnimationCancel")
            this.view.cancelAnimation()
        }
    }
}
