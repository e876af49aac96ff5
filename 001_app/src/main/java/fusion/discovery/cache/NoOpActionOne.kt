/*
 * A single shared function object whose invocation has no effect.
 */
package fusion.discovery.cache

private class NoOpActionOne private constructor() : () -> Unit {
    companion object {
        val instance = NoOpActionOne()
    }

    override fun invoke() {}
}
