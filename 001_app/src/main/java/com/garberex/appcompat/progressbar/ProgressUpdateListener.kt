/*
 * Drives progress animations from one update listener. Kinds 0 and 1 fade in and scale up the
 * first or second group of a CyraraPtcChannelManager target. Any other kind passes the animated
 * Float to the target's coeEngine as the card scale. The target must be the type its kind expects,
 * or the cast throws.
 */
package com.garberex.appcompat.progressbar

import android.animation.ValueAnimator
import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView

internal class ProgressUpdateListener(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            KIND_LARGE_GROUP -> with(target as CyraraPtcChannelManager) {
                val fraction = animation.animatedFraction
                // At fraction 0.5, alpha becomes 127 and scale becomes 0.85, on the way from 0 and
                // 0.7 up to 255 and 1.
                firstAlpha = (0xFF * fraction).toInt()
                firstScale = 0.7f + fraction * 0.3f
                invalidateSelf()
            }
            KIND_SMALL_GROUP -> with(target as CyraraPtcChannelManager) {
                val fraction = animation.animatedFraction
                secondScale = 0.7f + fraction * 0.3f
                secondAlpha = (0xFF * fraction).toInt()
                invalidateSelf()
            }
            else -> with(target as CardOperateView.ResetAnimator) {
                val value = animation.animatedValue as Float
                coeEngine.setParameter(COE_PARAMETER_FLOAT, 0, "CardScale", value)
                coeEngine.expressions.define("Card_Scale", value)
            }
        }
    }

    companion object {
        const val KIND_LARGE_GROUP = 0
        const val KIND_SMALL_GROUP = 1
        private const val COE_PARAMETER_FLOAT = 4
    }
}
