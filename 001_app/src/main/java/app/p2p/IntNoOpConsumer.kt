/*
 * Shared Int callback whose invoke ignores its argument and does nothing.
 */
package app.p2p

/** Int 参数回调占位. */
object IntNoOpConsumer : (Int) -> Unit {
    override fun invoke(errorCode: Int) {}
}
