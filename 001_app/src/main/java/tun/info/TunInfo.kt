/*
 * Immutable description of a tun interface: address, interface name, mask, MTU and type.
 */
package tun.info

data class TunInfo(val ip: String, val nifName: String, val netMask: Int, val mtu: Int, val tunType: Int)
