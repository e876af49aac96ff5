/*
 * Coroutine body that steps up the blur behind the card window over time and pushes each new
 * radius to the window manager so it takes effect.
 */
package nfc.touching.animation

import kotlinx.coroutines.delay

class AddBlurBehindRadiusCoroutine(
    private val view: NfcTouchingAnimationView
) {

    // Raises the window blur radius in ten 30 ms steps (30 .. 300)
    suspend fun run() {
        var i = 0
        while (i < 10) {
            delay(30L)
            val radius = (i + 1) * 30L
            this.view.logger.warn("addBlurBehindRadius,value: $radius")
            // Changing the params alone does not apply them; updateViewLayout re-applies them, and
            // it is skipped when there is no card layout or window manager.
            this.view.windowParams?.blurBehindRadius = radius.toInt()
            val cardLayout = this.view.cardLayout
            if (cardLayout != null) {
                val windowManager = this.view.windowManager
                windowManager?.updateViewLayout(cardLayout, this.view.windowParams)
            }
            i++
        }
    }
}
