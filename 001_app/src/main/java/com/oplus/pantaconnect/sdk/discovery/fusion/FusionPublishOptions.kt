package com.oplus.pantaconnect.sdk.discovery.fusion

import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.FusionPublishParams
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.toFusionWakeupParams

/**
 * Publish intervals fall as the level rises, from LOW 1000 to ULTRA_HIGH 20.
 */
const val FUSION_PUBLISH_INTERVAL_LOW = 1000

const val FUSION_PUBLISH_INTERVAL_MEDIUM = 250

const val FUSION_PUBLISH_INTERVAL_HIGH = 100

const val FUSION_PUBLISH_INTERVAL_ULTRA_HIGH = 20

/**
 * How a service is published: its strategy, how long (ms) and how often (one of the
 * FUSION_PUBLISH_INTERVAL levels), whether it goes on with the screen off, whether the device
 * name goes with it, the distance it is meant for, and an optional wakeup.
 */
data class FusionPublishOptions @JvmOverloads constructor(
    val discoveryStrategy: StrategyType,
    val durationMillis: Long,
    val interval: Int,
    val screenOffDiscoverable: Boolean,
    val includeDeviceName: Boolean,
    val distance: Long,
    val wakeup: Wakeup? = null,
)

internal fun FusionPublishOptions.toParams(client: InternalAgentClient, serviceInfo: ServiceInfo): FusionPublishParams {
    // Unlike discovery, which passes wakeup through unchanged, publish converts it first.
    val paramWakeup = wakeup?.toFusionWakeupParams()

    return FusionPublishParams.newBuilder()
        .setClient(client)
        .setServiceInfo(serviceInfo.toParam())
        .setDiscoveryStrategy(discoveryStrategy)
        .setDurationMillis(durationMillis)
        .setInterval(interval)
        .setScreenOffDiscoverable(screenOffDiscoverable)
        .setIncludeDeviceName(includeDeviceName)
        .setDistance(distance)
        .apply {
            // The field stays unset when there is no wakeup, because protobuf setters reject null.
            if (paramWakeup != null) {
                setWakeup(paramWakeup)
            }
        }.build()
}
