package com.oplus.pantaconnect.service

/**
 * Describes one component to launch by package, intent action and type; the defaults give
 * RADAR_PACKAGE, RADAR_ACTION and type 1.
 */
data class FusionDiscoveryStartupComponent(
    val packageName: String = RADAR_PACKAGE,
    val action: String = RADAR_ACTION,
    val componentType: Int = 1,
) {
    companion object {
        private const val RADAR_PACKAGE = "com.heytap.mydevices"
        private const val RADAR_ACTION = "com.oplus.mydevices.CoreService"
    }
}
