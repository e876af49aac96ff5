/*
 * A single shared (Boolean) -> Unit function object that ignores its argument.
 */
package app.p2p

object BooleanNoopAction : (Boolean) -> Unit {
    override fun invoke(
        started: Boolean
    ) {
        // no op
    }
}
