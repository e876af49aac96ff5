/*
 * Progress callback for the appear animation that takes the owner's lock and iterates the pending
 * listeners.
 */
package nfc.touching.animation

class AppearProgressListener(
    private val owner: NfcTouchingAnimationView
) : (Float) -> Unit {

    override fun invoke(animatedLeftTime2: Float) {
        synchronized(owner.lock) {
            for (listener in owner.pendingListeners) {
                listener::class.java
            }
        }
        return
    }
}
