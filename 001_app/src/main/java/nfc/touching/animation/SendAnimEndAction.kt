/*
 * Completes the sender controller's job with true, then calls its onStart.
 */
package nfc.touching.animation

class SendAnimEndAction(
    private val animation: SenderAnimationController
) : () -> Unit {

    override fun invoke() {
        animation.job.complete(true)
        animation.onStart()
        return
    }
}
