/*
 * Logs when the exit animation of the operate view finishes. It does nothing else at animation
 * end.
 */
package nfc.touching.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class HideOperateAnimatorListener(private val view: NfcTouchingAnimationView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.logger.warn("hideOperateView(), view exiting animation end")
    }
}
