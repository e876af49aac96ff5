package quickconnect2

/**
 * An action that does nothing.
 */
internal class NoOpAction : Function0<Unit> {
    /**
     * Does nothing.
     */
    override fun invoke() {}
}
