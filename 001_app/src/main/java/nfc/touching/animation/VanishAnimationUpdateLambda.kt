/*
 * Forwards each animation progress value to the controller's onUpdate.
 */
package nfc.touching.animation

internal class VanishAnimationUpdateLambda(private val animation: VanishAnimationController) : (Float) -> Unit {
    override fun invoke(value: Float) {
        animation.onUpdate(value)
    }
}
