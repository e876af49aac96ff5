/*
 * Per-frame update callback for the admission animation; it takes the float progress and walks the
 * pending listeners while holding the view's lock.
 */
package nfc.touching.animation

import nfc.strategy.CardState

class AnimatorUpdateAction(
    private val view: NfcTouchingAnimationView
) : Function1<Float, Unit> {

    override fun invoke(it: Float) {
        synchronized(this.view.lock) {
            for (listener in this.view.pendingListeners) {
                CardState.Admission
                listener.javaClass
            }
        }
    }
}
