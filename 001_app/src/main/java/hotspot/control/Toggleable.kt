/*
 * Minimal contract for objects that can be switched on and off.
 */
package hotspot.control

interface Toggleable {
	fun enable( )
	fun disable( )
}
