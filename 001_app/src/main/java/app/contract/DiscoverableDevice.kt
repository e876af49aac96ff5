/*
 * The sealed root of the discoverable-device kinds, each of which exposes an optional type label.
 */
package app.contract

sealed interface DiscoverableDevice {
    val type: String?
}
