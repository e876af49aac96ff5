/*
 * Groups optional supplementary settings in one mutable data class: switches for scanning,
 * starting components after connect or reconnect outcomes, naming, hiding and video looping per
 * stage, plus nested discovery and reconnect settings and three thresholds.
 */
package com.oplus.peldato.appcore.config.model.data

/**
 * Every property defaults to null, so an unset value stays distinct from false; the thresholds are
 * held as strings.
 */
data class OtherSupplementData(
    var controlScan: Boolean? = null,
    var isConnectedSuccessStartComponent: Boolean? = null,
    var isConnectedFailedStartComponent: Boolean? = null,
    var isReconnectedSuccessStartComponent: Boolean? = null,
    var isReconnectedFailedStartComponent: Boolean? = null,
    var isReconnectedChangeDescription: Boolean? = null,
    var isDeviceCustomName: Boolean? = null,
    var isDefaultHide: Boolean? = null,
    var isDiscoveryMp4Looping: Boolean? = null,
    var isConnectingMp4Looping: Boolean? = null,
    var isAfterAuthMp4Looping: Boolean? = null,
    var isConnectedMp4Looping: Boolean? = null,
    var isReconnectedMp4Looping: Boolean? = null,
    var autoNsdTargetData: AutoNsdTargetData? = null,
    var reconnectConfigData: AutoReconnectConfigData? = null,
    var senselessThreshold: String? = null,
    var reconnectThreshold: String? = null,
    var senseThreshold: String? = null,
)
