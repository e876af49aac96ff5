/*
 * When the card-return animation ends, it installs the card touch and key-cancel listeners on the
 * card view, but only if setupTouch is true.
 */
package nfc.touching.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class CardReturnAnimListener(private val animationView: NfcTouchingAnimationView, private val setupTouch: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
        // The listeners are attached only at the end of the animation, never when it starts.
        if (setupTouch) {
            animationView.cardOperateView?.setCardTouchListener(CardTouchListener(animationView))
            animationView.cardOperateView?.setOnKeyListener(KeyCancelListener(animationView))
        }
    }
}
