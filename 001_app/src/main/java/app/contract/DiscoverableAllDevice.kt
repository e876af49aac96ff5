/*
 * A discoverable-device kind whose only data is its fixed type label.
 */
package app.contract

internal data class DiscoverableAllDevice(override val type: String = "DiscoverableAllDevice") : DiscoverableDevice
