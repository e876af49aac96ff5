/*
 * Immutable value pairing a LAN IP address with device identifier bytes and an optional name.
 */
package app.lan

data class LanInfo(
    val ip: String,
    val spDeviceId: ByteArray,
    val deviceName: String?
)
