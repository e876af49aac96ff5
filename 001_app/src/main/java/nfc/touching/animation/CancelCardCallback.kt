/*
 * Per-frame update callback for the cancel animation of one card state; it walks the pending
 * listeners while holding the view's lock.
 */
package nfc.touching.animation

import nfc.strategy.CardState

class CancelCardCallback(
    private val view: NfcTouchingAnimationView,
    private val state: CardState
) : Function1<Float, Unit> {

    override fun invoke(it: Float) {
        synchronized(this.view.lock) {
            for (listener in this.view.pendingListeners) {
                state.animName
                listener.javaClass
            }
        }
    }
}
