/*
 * Shared no-op function object for any place expecting a () -> Unit.
 */
package garlero

internal object NoopAction : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
