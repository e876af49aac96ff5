/*
 * A () -> Unit whose invoke has an empty body.
 */
package quickconnect2

object EmptyCallback : () -> Unit {
    override fun invoke() {

    }

}
