/*
 * Action that does nothing when invoked and holds no state.
 */
package app.drarelor

internal object EmptyActionFour : () -> Unit {
    override fun invoke() {}
}
