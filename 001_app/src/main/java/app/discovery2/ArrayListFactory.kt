/*
 * Creates a fresh empty ArrayList per call, suited to lazy initializers.
 */
package app.discovery2

object ArrayListFactory : () -> ArrayList<Any> {

    override fun invoke(): ArrayList<Any> = ArrayList()
}
