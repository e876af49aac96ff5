/*
 * A predicate that passes an address only when it is not a loopback address.
 */
package lan

import java.net.InetAddress

object LoopbackExclusionFilter : (InetAddress) -> Boolean {
	override fun invoke(inetAddress: InetAddress): Boolean {
		return !inetAddress.isLoopbackAddress
	}
}
