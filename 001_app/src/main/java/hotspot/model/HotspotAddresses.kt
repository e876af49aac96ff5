/*
 * Holds a shared, mutable list that starts with one default IPv4 address.
 */
package hotspot.model

class HotspotAddresses {
	companion object {
        @JvmField
        val defaultAddresses = arrayListOf("192.168.137.1")
	}
}
