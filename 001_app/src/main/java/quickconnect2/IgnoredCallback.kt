/*
 * A () -> Unit that performs no work when called.
 */
package quickconnect2

object IgnoredCallback : () -> Unit {
    override fun invoke() {

    }
}
