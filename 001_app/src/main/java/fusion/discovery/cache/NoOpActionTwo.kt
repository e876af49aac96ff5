/*
 * A single shared function object whose invocation has no effect.
 */
package fusion.discovery.cache

private class NoOpActionTwo private constructor() : () -> Unit {
    companion object {
        val instance = NoOpActionTwo()
    }

    override fun invoke() {}
}
