/*
 * Suspends on the view's sender card enter animation, passing null and two false flags, and
 * returns its result.
 */
package nfc.touching.animation

class ShowSenderCardEnterContinuation(
    private val view: NfcTouchingAnimationView
) {

    suspend fun invokeSuspend(): Any? {
        return this.view.showSenderCardEnterAnimation(null, false, false)
    }
}
