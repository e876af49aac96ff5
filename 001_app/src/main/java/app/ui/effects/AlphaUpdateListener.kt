/*
 * Sends each frame's Float value to the shadow animator's engine as the "alpha" parameter. It
 * cancels the animation once the card view reports that it is canceling.
 */
package app.ui.effects

import android.animation.ValueAnimator
import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView

class AlphaUpdateListener(
    private val cardView: CardOperateView,
    private val engineHolder: CardOperateView.ShadowAnimator,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (cardView.isCanceling.get()) {
            animation.cancel()
        }
        val animatedValue = arrayOfNulls<Float>(1)
        // The animator must produce Float values; any other type fails this cast.
        animatedValue[0] = animation.animatedValue as Float
        (engineHolder.coEngine).apply {
            setParameter(3, 0, "alpha", animatedValue)
        }
    }
}
