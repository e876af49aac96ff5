/*
 * A single shared function object that does nothing when invoked.
 */
package fusion.discovery.cache

private class NoOpActionFour private constructor() : () -> Unit {
    companion object {
        val instance = NoOpActionFour()
    }

    override fun invoke() {}
}
