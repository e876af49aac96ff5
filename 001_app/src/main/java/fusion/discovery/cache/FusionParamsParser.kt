/*
 * Converts the IPC parameter messages into SDK discovery objects. Each BLE scan filter arrives as
 * marshalled Parcel bytes and is rebuilt through ScanFilter.CREATOR. The filter type is an ordinal
 * into DiscoveryFilterType. parseDiscoveryOptions copies the scalar fields and maps the callback
 * type. It includes wakeup and the filter only when present, and drops a filter that fails to
 * parse.
 */
package fusion.discovery.cache

import android.bluetooth.le.ScanFilter
import android.os.Parcel
import app.log5.DiscLog
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilter
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilterType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType
import com.oplus.pantaconnect.fusionservice.DiscoveryFilterParams
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ScanCallbackTypeParams
import encoding.DiscoveryLog

private const val TAG = "FusionServiceUtils"

/**
 * Parse DiscoveryFilterParams parcel to [DiscoveryFilter]
 */
fun DiscoveryFilterParams.parse(): DiscoveryFilter {
    // A null or empty list yields a null filter list rather than an empty one.
    val leScanFilters = if (!leScanFiltersList.isNullOrEmpty()) {
        leScanFiltersList.map {
            val data = it.toByteArray()
            val p = Parcel.obtain()
            p.unmarshall(data, 0, data.size)
            // unmarshall leaves the read position at the end of the data, so it must be reset
            // before the filter can be read.
            p.setDataPosition(0)
            try {
                ScanFilter.CREATOR.createFromParcel(p).also { filter ->
                    DiscoveryLog.logVerbose("DiscoveryFilterParams.parse, Got le scan filter: $filter")
                }
            } finally {
                // The parcel is recycled even when reading throws, and the exception then reaches
                // the caller.
                p.recycle()
            }
        }
    } else null

    DiscoveryLog.logVerbose(
        "DiscoveryFilterParams.parse, DiscoveryFilter type: $filterType, " +
                "scan filter num: ${leScanFilters?.size} "
    )

    // filterType is used as an array index, so 0 picks the first constant and an out-of-range
    // value throws.
    return DiscoveryFilter(DiscoveryFilterType.values()[filterType], leScanFilters)
}

/**
 * Parse the [FusionDiscoveryParams] to [FusionServiceDiscOptions]
 */
fun FusionDiscoveryParams.parseDiscoveryOptions(): FusionServiceDiscOptions {
    // Any value other than the three known ones falls back to ALL_MATCHES.
    val callbackType = when (this.callbackType) {
        ScanCallbackTypeParams.ALL_MATCHES -> ScanCallbackType.ALL_MATCHES
        ScanCallbackTypeParams.FIRST_MATCH -> ScanCallbackType.FIRST_MATCH
        ScanCallbackTypeParams.MATCH_LOST -> ScanCallbackType.MATCH_LOST
        else -> ScanCallbackType.ALL_MATCHES
    }

    return FusionServiceDiscOptions(
        discoveryType = discoveryStrategy,
        duration = durationMillis,
        interval = interval,
        acceptStickyResult = acceptStickyResult,
        stickyTTL = stickyTTL,
        screenOffDiscoverable = screenOffDiscoverable,
        callbackType = callbackType,
        wakeup = if (hasWakeup()) {
            wakeup
        } else null,
        discoveryFilter = if (hasDiscoveryFilter()) {
            // A bad filter, such as an out-of-range type or unreadable parcel bytes, is only
            // logged, and the options are built without a filter.
            try {
                discoveryFilter.parse()
            } catch (e: Exception) {
                DiscLog.logInfoWithTag(TAG, "Failed to parse discovery filter: $e")
                null
            }
        } else null,
        minRssi = minRssi
    )
}
