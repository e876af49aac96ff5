/*
 * Shared no-argument callback whose invoke does nothing at all.
 */
package app.p2p

/** 无参回调占位. */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
