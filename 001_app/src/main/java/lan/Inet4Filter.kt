/*
 * A predicate that is true only for Inet4Address values; null and every other type give false.
 */
package lan

import java.net.Inet4Address

object Inet4Filter : (Any?) -> Boolean {
	override fun invoke(inetAddress: Any?): Boolean {
		return inetAddress is Inet4Address
	}
}
