/*
 * Completes the controller's current deferred with true, then calls its onStart.
 */
package nfc.touching.animation

internal class SenderAnimationEndLambda(private val animation: VanishAnimationController) : () -> Unit {
    override operator fun invoke() {
        animation.job.complete(true)
        animation.onStart()
    }
}
