/*
 * Puts a card view back to rest once its reset animation finishes. Scale and position return to
 * the view's base values, then breathing restarts and the shadow fades in. Cancel, repeat and
 * start events are ignored.
 */
package com.oplus.interconnect.nfc.ui.cardmodleview

import android.animation.Animator

class CardOperateResetListener(private val operateView: CardOperateView) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        operateView.logger.warn("Reset anim end, resuming respire and show shadow.")
        // 回弹到正常位置后重置所有变量
        operateView.cardScale = operateView.baseScale
        operateView.cardPosition = operateView.restPosition

        operateView.respireAnimator.start()
        operateView.shadowAnimator.fadeIn()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
