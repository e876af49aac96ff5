/*
 * Action that does nothing, usable wherever a no-argument callback is required.
 */
package connector.gatt

object NoOpAction : () -> Unit {
    override operator fun invoke() {
        // Do nothing
    }
}
