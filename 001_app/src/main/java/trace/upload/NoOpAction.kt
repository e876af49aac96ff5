/*
 * Function object that does nothing when invoked, an empty callback.
 */
package trace.upload

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
