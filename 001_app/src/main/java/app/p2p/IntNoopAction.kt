/*
 * A single shared (Int) -> Unit function object that ignores the reason it receives.
 */
package app.p2p

object IntNoopAction : (Int) -> Unit {
    override fun invoke(
            reason: Int
    ) {
        // no op
    }
}
