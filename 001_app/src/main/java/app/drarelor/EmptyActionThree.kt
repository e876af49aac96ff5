/*
 * Invoking this singleton action does nothing; it keeps no state.
 */
package app.drarelor

internal object EmptyActionThree : () -> Unit {
    override fun invoke() {}
}
