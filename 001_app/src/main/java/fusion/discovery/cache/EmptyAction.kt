/*
 * Stateless singleton callback whose invoke does nothing when called.
 */
package fusion.discovery.cache

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
