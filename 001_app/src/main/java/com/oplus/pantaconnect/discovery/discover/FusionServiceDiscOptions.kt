package com.oplus.pantaconnect.discovery.discover

import androidx.annotation.Keep
import app.contract.DiscoveryClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilter
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType

/**
 * Options of one fusion service discovery, as FusionDiscoveryParams carries them; the
 * discovery side's counterpart of ServicePublishOptions.
 */
@Keep
class FusionServiceDiscOptions(
    val discoveryType: StrategyType = StrategyType.AUTO,
    val duration: Long = 0L,
    val interval: Int = 0,
    val acceptStickyResult: Boolean = false,
    val stickyTTL: Long = 0L,
    val screenOffDiscoverable: Boolean = false,
    val callbackType: ScanCallbackType = ScanCallbackType.ALL_MATCHES,
    val wakeup: FusionWakeupParams? = null,
    val discoveryFilter: DiscoveryFilter? = null,
    val minRssi: Int = 0,
    val isContinue: Boolean = false,
    val scanBtDevice: ScanCallbackType = ScanCallbackType.ALL_MATCHES,
) {
    /** Set by the use case to the client that asked for the discovery. */
    var client: DiscoveryClient = DiscoveryClient("Default")
}
