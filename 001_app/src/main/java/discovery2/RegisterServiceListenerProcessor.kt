/*
 * Handles the streaming registerServiceListener request. It decodes FusionDiscoveryParams and
 * rebuilds SDK discovery options from them: the callback type, BLE scan filters unmarshalled from
 * Parcel bytes, and a bounded filter type. It then registers a DiscoveryServiceListener, through
 * which found services and local info queries flow back to the caller's stream callback. The
 * outcome is returned as a serialized SealedResult, or an empty array when no bytes arrive.
 */
package discovery2

import android.bluetooth.le.ScanFilter
import android.os.Parcel
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilter
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilterType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ScanCallbackTypeParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import app.dispatch.ChannelType
import app.dispatch.StreamRequestHandler
import app.proto.PantaUtils
import app.log5.DiscLog
import encoding.DiscoveryLog
import discovery.usecase.registerServiceListener

class RegisterServiceListenerProcessor : StreamRequestHandler {
    private val methodName = "registerServiceListener"

    override val method: String get() {
        return methodName
    }

    /**
     * Only the streaming form registers anything; the plain form returns an empty array.
     */
    override suspend fun handleRequest(method: String, bytes: ByteArray?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleStreamRequest(
        method: String,
        bytes: ByteArray?,
        callback: Function2<String, ByteArray, Boolean>?
    ): ByteArray {
        return bytes?.let {
            val params = FusionDiscoveryParams.parseFrom(bytes)
            val server = DiscoveryServerHolder.server
            val client = PantaUtils.toDiscoveryClient(params.client)
            server.run {
                DiscLog.logErrorWithTag("DiscoveryRequestServerImpl","-- service dispatcher -- registerServiceListener: cliK=${PantaUtils.describeDeviceKey(client)}, params=${params}, role:" + params.client.role)
                val channelName = params.client.channelName
                val discoveryStrategy = params.discoveryStrategy
                val durationMillis = params.durationMillis
                val interval = params.interval
                val acceptStickyResult = params.acceptStickyResult
                val stickyTTL = params.stickyTTL
                val screenOffDiscoverable = params.screenOffDiscoverable
                // Any value other than the three listed, such as an unrecognized enum value, falls
                // back to ALL_MATCHES.
                val callbackType = when(params.callbackType) {
                    ScanCallbackTypeParams.ALL_MATCHES -> ScanCallbackType.ALL_MATCHES
                    ScanCallbackTypeParams.FIRST_MATCH -> ScanCallbackType.FIRST_MATCH
                    ScanCallbackTypeParams.MATCH_LOST -> ScanCallbackType.MATCH_LOST
                    else -> ScanCallbackType.ALL_MATCHES
                }
                val wakeup = params.wakeup
                val discoveryFilterParams = params.discoveryFilter
                // The list becomes null when no filters are sent. It stays empty only when filters
                // were sent and every one failed to parse.
                var leScanFilters: ArrayList<ScanFilter>? = ArrayList()
                if (discoveryFilterParams.leScanFiltersList?.isNotEmpty() == true) {
                    // Each proto filter's bytes are read as a marshalled Parcel and rebuilt
                    // through ScanFilter.CREATOR, so the sender must have written them in Parcel
                    // layout.
                    discoveryFilterParams.leScanFiltersList.forEach { leScanFilter ->
                        val parcel = Parcel.obtain()
                        // parse leScanFilter from params proto to le scan filter object
                        val leScanFilterBytes = leScanFilter.toByteArray()
                        // A RuntimeException skips only that filter, and the others are still
                        // collected. The parcel is recycled on both paths.
                        try {
                            parcel.unmarshall(leScanFilterBytes, 0, leScanFilterBytes.size)
                            parcel.setDataPosition(0)
                            val leScanFilterParsed = ScanFilter.CREATOR.createFromParcel(parcel)
                            parcel.recycle()
                            leScanFilters?.add(leScanFilterParsed)
                            DiscoveryLog.logVerbose("Got le scan filter: $leScanFilterParsed")
                        } catch (exception: RuntimeException) {
                            DiscoveryLog.logError("parse failed, $exception")
                            parcel.recycle()
                        }
                    }
                } else {
                    leScanFilters = null
                }
                DiscoveryLog.logVerbose("DiscoveryFilter type: ${discoveryFilterParams.filterType}, scan filter num: ${leScanFilters?.size} ")
                // An out-of-range index falls back to the default. For example, with four enum
                // values a filterType of 4 picks DISCOVERY_FILTER_TYPE_DEFAULT, while a value from
                // 0 to 3 indexes values() directly.
                val discoveryFilter = DiscoveryFilter(
                    if (discoveryFilterParams.filterType >= DiscoveryFilterType.values().size) DiscoveryFilterType.DISCOVERY_FILTER_TYPE_DEFAULT
                    else DiscoveryFilterType.values()[discoveryFilterParams.filterType],
                    leScanFilters
                )
                val minRssi = params.minRssi
                val discoveryOptions = FusionServiceDiscOptions(
                    discoveryStrategy, durationMillis, interval, acceptStickyResult,
                    stickyTTL, screenOffDiscoverable, callbackType, wakeup, discoveryFilter, minRssi
                ).apply {
                    // The client is not a constructor argument, so it is set after construction.
                    this.client = client
                }

                registerServiceListener(
                    client,
                    channelName,
                    discoveryOptions,
                    DiscoveryServiceListener(params, callback, server)
                )
                    .setOnSuccess {
                        SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
                    }
                    .catchWithCode(ChannelType.DISCOVERY) {
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(it)
                    }
                    .finallyDo {}
                    .toByteArray()

            }
        } ?: byteArrayOf()
    }
}
