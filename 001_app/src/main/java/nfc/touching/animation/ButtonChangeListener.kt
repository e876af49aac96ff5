/*
 * Animator listener for switching the card's button set. On start it disables every button and the
 * status text. On end it hides the set that is no longer shown, chosen by which of the content and
 * hint layouts is visible, and then enables the controls again.
 */
package nfc.touching.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garberex.appcompat.button.COUIButton

class ButtonChangeListener(
    private val hintLayout: LinearLayout,
    private val contentLayout: RelativeLayout,
    private val statusText: TextView,
    private val confirmButton: COUIButton,
    private val cancelButton: COUIButton,
    private val backButton: COUIButton,
    private val retryButton: COUIButton,
    private val dismissButton: COUIButton,
    private val owner: NfcTouchingAnimationView,
    private val animateIn: Boolean
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        owner.logger.debug("Button changing animation end.")
        // Content visible with hint hidden hides cancel and back. Content hidden with hint visible
        // hides retry, status and dismiss. Any other pair logs and returns, leaving every control
        // disabled from onAnimationStart.
        if (contentLayout.visibility == View.VISIBLE && hintLayout.visibility != View.VISIBLE) {
            cancelButton.visibility = View.INVISIBLE
            backButton.visibility = View.INVISIBLE
        } else if (contentLayout.visibility == View.VISIBLE || hintLayout.visibility != View.VISIBLE) {
            owner.logger.warnWithThrowable("Animation error. Some button should invisible but not.", null)
            return
        } else {
            retryButton.visibility = View.INVISIBLE
            statusText.visibility = View.INVISIBLE
            dismissButton.visibility = View.INVISIBLE
        }
        cancelButton.isEnabled = true
        backButton.isEnabled = true
        confirmButton.isEnabled = true
        retryButton.isEnabled = true
        dismissButton.isEnabled = true
        statusText.isEnabled = true
    }

    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        super.onAnimationStart(animation, isReverse)
        owner.logger.debug("Button changing animation start.")
        // Disabling first keeps taps from reaching the buttons while they move; onAnimationEnd
        // re-enables them only in its two expected layout states.
        cancelButton.isEnabled = false
        backButton.isEnabled = false
        confirmButton.isEnabled = false
        retryButton.isEnabled = false
        dismissButton.isEnabled = false
        statusText.isEnabled = false
        // Only the case where animateIn is false touches confirm here: it becomes visible at alpha
        // 0, so it takes part in layout while not yet seen.
        if (!animateIn) {
            confirmButton.visibility = View.VISIBLE
            confirmButton.alpha = 0f
        }
    }
}
