/*
 * A () -> Unit that does nothing when invoked.
 */
package quickconnect2

object EmptyAction : () -> Unit {
    override fun invoke() {
    }

}
