/*
 * On each frame, reads the animator's "respire" value and stores it as the card position. It
 * pushes that value to the engine under paramName twice, once raw and once reduced by offset, then
 * defines expressionName with the raw value.
 */
package app.ui.effects

import android.animation.ValueAnimator
import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView

class AnimationParamUpdater(
    private val cardView: CardOperateView,
    private val paramName: String,
    private val expressionName: String,
    private val engineHolder: CardOperateView.RespireAnimator,
    private val offset: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val scaleValue = arrayOfNulls<Float>(1)
        val animatedValue = arrayOfNulls<Float>(1)
        // The animator needs a Float property named "respire"; otherwise this cast fails.
        val respire = (animation.getAnimatedValue("respire") as Float).also {
            cardView.cardPosition = it
        }
        animatedValue[0] = respire
        (engineHolder.coEngine).apply {
            setParameter(4, 0, paramName, animatedValue)
            // For example, a respire of 1.0 with an offset of 0.2 sends 0.8 here.
            scaleValue[0] = respire - offset
            setParameter(3, 0, paramName, scaleValue)
            expressions.define(expressionName, respire)
        }
    }
}
