/*
 * Lowers the window's blur-behind radius over ten 30 ms steps, reapplying the card layout after
 * each step.
 */
package nfc.touching.animation

import kotlinx.coroutines.delay

class BlurRadiusRemover(private val view: NfcTouchingAnimationView) {
    suspend fun run() {
        var i = 0
        val totalSteps = 10
        while (i < totalSteps) {
            delay(30)
            // The radius drops by 30 per step, so i=0 gives 270 and i=9 gives 0.
            val value = 300L - (i + 1) * 30L
            view.logger.warn("removeBlurBehindRadius,value: ${value}")
            view.windowParams?.blurBehindRadius = value.toInt()
            val cardLayout = view.cardLayout
            if (cardLayout != null) {
                view.windowManager?.updateViewLayout(cardLayout, view.windowParams)
            }
            i++
        }
    }
}
