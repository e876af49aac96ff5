/*
 * Stateless no-op action; invoking it has no effect at all.
 */
package app.drarelor

internal object EmptyActionOne : () -> Unit {
    override fun invoke() {}
}
