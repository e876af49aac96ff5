/*
 * Routes each KeyboardState it receives to KeyboardStateManager.updateKeyboardVersion together
 * with the held controller.
 */
package nfc.keyboard

class StateChangeHandler(
    private val controller: KeyboardStateManager,
) : (KeyboardState) -> Unit {
    override fun invoke(value: KeyboardState) {
        KeyboardStateManager.updateKeyboardVersion(this.controller, value)
    }
}
