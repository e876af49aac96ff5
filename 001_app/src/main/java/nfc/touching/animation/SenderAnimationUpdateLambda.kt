/*
 * Forwards each animation progress value to the controller's onUpdate.
 */
package nfc.touching.animation

internal class SenderAnimationUpdateLambda(private val animation: SenderAnimationController) : (Float) -> Unit {
    override fun invoke(value: Float) {
        animation.onUpdate(value)
    }
}
