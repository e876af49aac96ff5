/*
 * Settings for publishing a service: timing, wakeup parameters, distance and visibility or
 * connectability flags, plus a mutable strategy that starts as AUTO. The advertising base class
 * gets its resolvable device id from this object.
 */
package com.oplus.pantaconnect.discovery.advertiser

import app.advertise.AdvertiseOptionsBase
import androidx.annotation.Keep
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import app.contract.ResolvableDeviceId

@Keep
class ServicePublishOptions(
    val duration: Long = 0L,
    val interval: Int = 0,
    val wakeup: FusionWakeupParams? = null,
    val screenOffDiscoverable: Boolean = false,
    val includeDeviceName: Boolean = false,
    val distance: Long = 0L,
    val connectable: Boolean = false,
    val scannable: Boolean = false,
    val dualPublish: Boolean = false,
    val keepLastPubService: Boolean = false,
    val screenOnDiscoverable: Boolean = false,
) : AdvertiseOptionsBase("ServicePublishOptions") {
    /*发布策略，默认自动*/
    var publishType: StrategyType = StrategyType.AUTO

    /**
     * Created on first access through lazy, so each options object keeps one random id for its
     * whole life.
     */
    private val serviceRdi by lazy {
        ResolvableDeviceId.createRandom()
    }

    override fun getResolvableDeviceId(): ResolvableDeviceId =
        serviceRdi
}
