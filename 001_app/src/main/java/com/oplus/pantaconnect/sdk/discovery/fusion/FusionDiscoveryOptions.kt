/*
 * Turns SDK discovery settings into the fusion service's request messages.
 * FusionDiscoveryOptions.toParams copies each scalar setting into a FusionDiscoveryParams builder,
 * maps the callback type through the private enum conversion, and attaches the wakeup and
 * discovery filter only when they are present. DiscoveryFilter.toParams serializes each BLE
 * ScanFilter through a Parcel into bytes and sends the filter type as its ordinal. Wakeup.toParams
 * copies three fields into WakeupParams.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

import android.bluetooth.le.ScanFilter
import android.os.Build
import android.os.Parcel
import androidx.annotation.RequiresApi
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.agents.WakeupParams
import com.oplus.pantaconnect.fusionservice.DiscoveryFilterParams
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.ScanCallbackTypeParams
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.logger.SdkLogger

/**
 * Nothing here checks that interval is one of these levels; toParams forwards it as given.
 */
const val FUSION_DISCOVERY_INTERVAL_LOW = 5

const val FUSION_DISCOVERY_INTERVAL_MEDIUM = 10

const val FUSION_DISCOVERY_INTERVAL_HIGH = 100

/**
 * How a fusion discovery runs: its strategy, how long (ms) and how often (one of the
 * FUSION_DISCOVERY_INTERVAL levels), the weakest signal kept, whether it goes on with the screen
 * off, which scan results are called back, whether results remembered for stickyTTL ms are
 * accepted, and an optional filter and wakeup.
 */
data class FusionDiscoveryOptions @JvmOverloads constructor(
    val discoveryStrategy: StrategyType,
    val duration: Long,
    val interval: Int,
    val minRssi: Int,
    val screenOffDiscoverable: Boolean,
    val callbackType: ScanCallbackType,
    val acceptStickyResult: Boolean,
    val stickyTTL: Long,
    val discoveryFilter: DiscoveryFilter? = null,
    val wakeup: FusionWakeupParams? = null,
)

/**
 * Callers must run on API 33 or later, or carry the same annotation.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
internal fun FusionDiscoveryOptions.toParams(client: InternalAgentClient): FusionDiscoveryParams {
    /**
     * These are copied before the builder chain so that, inside apply, the names mean these values
     * and not any same-named member of the builder receiver.
     */
    val paramWakeup = wakeup
    val paramScanFilters = discoveryFilter?.toParams()

    return FusionDiscoveryParams.newBuilder()
        .setClient(client)
        .setDiscoveryStrategy(discoveryStrategy)
        .setAcceptStickyResult(acceptStickyResult)
        .setStickyTTL(stickyTTL)
        .setScreenOffDiscoverable(screenOffDiscoverable)
        .setCallbackType(callbackType.toParams())
        .setDurationMillis(duration)
        .setInterval(interval)
        .setMinRssi(minRssi)
        .apply {
            // Generated protobuf setters throw on null, so an absent wakeup or filter leaves the
            // field unset instead.
            if (paramWakeup != null) {
                setWakeup(paramWakeup)
            }
            if (paramScanFilters != null) {
                setDiscoveryFilter(paramScanFilters)
            }
        }.build()
}

internal fun Wakeup.toParams(): WakeupParams {
    return WakeupParams.newBuilder()
        .setAction(action)
        .setPkg(pkg)
        .setComponentType(componentType)
        .build()
}

/**
 * The when has no else branch, so a new ScanCallbackType constant fails to compile until it is
 * mapped here.
 */
private fun ScanCallbackType.toParams() = when (this) {
    ScanCallbackType.ALL_MATCHES -> ScanCallbackTypeParams.ALL_MATCHES
    ScanCallbackType.FIRST_MATCH -> ScanCallbackTypeParams.FIRST_MATCH
    ScanCallbackType.MATCH_LOST -> ScanCallbackTypeParams.MATCH_LOST
}

/**
 * The filter type is sent as its ordinal, so reordering that enum's constants changes the value
 * the service receives.
 */
internal fun DiscoveryFilter.toParams(): DiscoveryFilterParams {
    // Each scan filter is marshalled through a Parcel; an empty list is treated as absent
    val scanFiltersList = leScanFilter?.takeIf { it.isNotEmpty() }?.map { scanFilter: ScanFilter ->
        val parcel = Parcel.obtain()
        // The finally block recycles the pooled Parcel even when writing or marshalling throws.
        try {
            scanFilter.writeToParcel(parcel, 0)
            ByteString.copyFrom(parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }
    val logger = SdkLogger.getDefault("DiscoveryFilter")
    // With no filters, or an empty list, the count is logged as null.
    logger.info("DiscoveryFilter type: ${filterType.ordinal}, scan filter num: ${scanFiltersList?.size} ")
    return DiscoveryFilterParams.newBuilder()
        .setFilterType(filterType.ordinal)
        .apply {
            if (scanFiltersList != null) {
                addAllLeScanFilters(scanFiltersList)
            }
        }
        .build()
}
