/*
 * Supplies the given controller's keyboardVersion, read anew on every invocation.
 */
package nfc.keyboard

class ControllerFieldGetter(
    private val controller: KeyboardStateManager,
) : () -> Any {
    override fun invoke() = this.controller.keyboardVersion
}
