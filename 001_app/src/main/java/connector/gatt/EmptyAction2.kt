package connector.gatt

/**
 * No-op action with no arguments; invoking it has no effect.
 */
internal object EmptyAction2 : Function0<Unit> {
    override fun invoke() {
    }
}
