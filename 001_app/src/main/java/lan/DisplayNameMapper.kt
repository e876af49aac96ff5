/*
 * Function object that returns a NetworkInterface's displayName; WatcherJob passes it to
 * joinToString as the transform.
 */
package lan

import java.net.NetworkInterface

internal class DisplayNameMapper private constructor() : (NetworkInterface) -> String {
    override fun invoke(nif: NetworkInterface): String {
        return nif.displayName
    }

    companion object {
        @JvmField
        val instance = DisplayNameMapper()
    }
}
