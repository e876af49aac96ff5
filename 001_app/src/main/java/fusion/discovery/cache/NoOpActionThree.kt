/*
 * A single shared function object that does nothing when invoked.
 */
package fusion.discovery.cache

private class NoOpActionThree private constructor() : () -> Unit {
    companion object {
        val instance = NoOpActionThree()
    }

    override fun invoke() {}
}
