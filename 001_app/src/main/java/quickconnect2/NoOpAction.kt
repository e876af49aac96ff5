package quickconnect2

/**
 * A callback that does nothing, for places that need a () -> Unit.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {

    }

}
