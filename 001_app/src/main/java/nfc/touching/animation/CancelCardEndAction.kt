/*
 * End callback for the cancel animation. It tells each pending listener that the state's animation
 * ended, completes the cancel deferred to release waiters, then empties the engine frame layout.
 */
package nfc.touching.animation

import nfc.strategy.CardState

class CancelCardEndAction(
    private val view: NfcTouchingAnimationView,
    private val state: CardState
) : Function0<Unit> {

    override fun invoke() {
        this.view.logger.warn(state.toString() + " end: ")
        synchronized(this.view.lock) {
            for (listener in this.view.pendingListeners) {
                listener.onCardAnimationEnd(state.animName)
            }
        }
        this.view.logger.warn("call cancelCard,cardCancelDeferred.complete")
        this.view.cancelDeferred.complete(Unit)
        val viewGroup = this.view.engineFrameLayout
        viewGroup?.removeAllViews()
    }
}
