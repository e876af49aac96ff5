/*
 * Casts a ClientIdGenerator to a no-argument function and calls it, ignoring the single argument
 * it is given.
 */
package app.sequence

import com.oplus.peldato.datatrans.service.platform.ClientIdGenerator

internal class ArgIgnoringFunction(function: ClientIdGenerator) : (Any) -> Any? {
    @Suppress("UNCHECKED_CAST")
    val function = function as () -> Any?

    override fun invoke(it: Any) = function()
}
