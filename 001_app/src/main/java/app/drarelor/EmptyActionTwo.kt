/*
 * No-op singleton action; its invoke body is empty, returning Unit.
 */
package app.drarelor

internal object EmptyActionTwo : () -> Unit {
    override fun invoke() {}
}
