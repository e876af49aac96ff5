/*
 * Completes the appear animation's job with true, then runs its onStart callback.
 */
package nfc.touching.animation

class RunAndNotifyAction(
    private val animation: AppearCardAnimation
) : Function0<Unit> {

    override fun invoke() {
        animation.job.complete(true)
        animation.onStart.invoke()
    }
}
