/*
 * Per-frame blur callback that, while blur is enabled, decides when to remove the blur-behind
 * radius and hands the removal to the main scope.
 */
package nfc.touching.animation

import kotlinx.coroutines.launch

class BlurRadiusAction(
    private val owner: NfcTouchingAnimationView,
    label: String
) : (Float) -> Unit {

    override fun invoke(blurRadius: Float) {
        synchronized(owner.lock) {
            for (listener in owner.pendingListeners) {
                listener::class.java
            }
        }
        if (owner.blurEnabled) {
            // The threshold shrinks as blurRadius grows: with blurRadius 0.2 it is 600 - 200 =
            // 400, so a waterDurationMs of 450 triggers removal. Clearing blurEnabled first makes
            // this fire only once.
            if (owner.waterDurationMs >= 600L - blurRadius * 1000) {
                owner.logger.warn("removeBlurBehindRadius ")
                owner.blurEnabled = false
                owner.mainScope.launch { BlurRadiusRemover(owner).run() }
            }
        }
        return
    }
}
