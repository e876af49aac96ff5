/*
 * Reusable no-op function object that returns Unit.
 */
package pair2

object ReturnUnitFunction : () -> Unit {
    override fun invoke() = Unit
}
