/*
 * Holds resource configuration values, such as dialog states keyed by string and light and dark
 * start animations.
 */
package com.oplus.peldato.appcore.config.model.data

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class ResourceData(
    var version: String? = null,
    var major: Int = 0,
    var rssi: String? = null,
    var publicKey: String? = null,
    var notificationName: String? = null,
    var dialogStateMap: Map<String, DialogStateData>? = null,
    var startAnimation: String? = null,
    var startAnimationDark: String? = null,
    var otherSupplementData: OtherSupplementData? = null
)
