/*
 * Shared singleton callback whose invoke does nothing.
 */
package bluetooth2

object UnitCallback : () -> Unit {

    override fun invoke() {}
}
