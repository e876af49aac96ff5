/*
 * A Float callback tied to a touching animation view. Each call walks the view's pending listeners
 * while holding the view's lock, so the walk is serialized with any other code that takes that
 * lock.
 */
package nfc.touching.animation

import nfc.strategy.CardState

internal class AdmissionListener(
    private val animationView: NfcTouchingAnimationView,
) : (Float) -> Unit {
    override fun invoke(input: Float) {
        synchronized(animationView.lock) {
            for (callback in animationView.pendingListeners) {
                callback.javaClass
                val alreadyBound = CardState.Admission
            }
        }
    }
}
