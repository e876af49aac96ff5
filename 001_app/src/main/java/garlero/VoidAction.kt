/*
 * Another shared no-op () -> Unit, usable as a default action.
 */
package garlero

internal object VoidAction : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
