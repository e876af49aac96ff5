package quickconnect2

/**
 * A callback that does nothing, for places that need a () -> Unit.
 * An action that does nothing.
 */
object NoOpAction : () -> Unit {
    /**
     * Does nothing.
     */
    override fun invoke() {

    }

}
