/*
 * Caches SDP announce results and forwards them to listeners. Results from a callback endpoint get
 * a longer cache time and are first sent to announceCallback. Every result is then saved and
 * delivered to each active DeviceDiscoveryOptions client, and finally to deviceInfoCallback.
 * Construction also wires a Wi-Fi connectivity observer whose handler holds this output.
 */
package discovery.output

import android.os.SystemClock
import android.text.format.DateUtils
import app.common.AppUtils
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.DiscoveredResult
import app.discovery.result.SdpAnnounceResult
import app.discovery.udp.Endpoint
import app.listener2.AbstractDiscCallback
import app.listener2.DeviceDiscoveryOptions
import app.log5.DiscLog
import discovery4.DiscoverContainer
import sysevent.SysEventTopic
import wifi4.ConnectivityObserver
import wifi4.NetworkLostHandler

class SdpAnnounceResultOutput(
    internal val resultSink: AgingDiscResultRepository,
    private val deviceStore: DiscoverContainer,
) : TypedResultOutput<DiscoveredResult> {
    internal var deviceInfoCallback: AbstractDiscCallback? = null
    internal var announceCallback: AbstractDiscCallback? = null
    private val timer = AppUtils()

    /**
     * The subscription is made only when started changes from false to true.
     */
    init {
        // 监听 wifi 连接状态
        val observer = ConnectivityObserver(SdpWlanUnavailableHandler(this))
        if (observer.started.compareAndSet(false, true)) {
            DiscLog.logWarningWithTag("WifiConnectivityObserver", "on.")
            observer.lazyService.value.register(
                SysEventTopic.WifiConnectivityChanged,
                NetworkLostHandler(observer)
            )
        }
    }

    override fun consume(data: DiscoveredResult) {
        data as SdpAnnounceResult
        // Callback endpoints pass 45 × 1000 = 45 000 ms to toCachedResult and other endpoints pass
        // 15 000 ms. Only the callback path notifies announceCallback, and it does so before
        // saving.
        val result = if (data.serviceInfo is Endpoint.CallbackEndpoint) {
            val cache = data.toCachedResult(45 * DateUtils.SECOND_IN_MILLIS)
            // 如果是tcp协议，通知 announce 回调
            DiscLog.logErrorWithTag(
                TAG,
                "receive announce result from tcp, callback it"
            )
            announceCallback?.dispatch(cache.buildRequest(), true)
            cache
        } else {
            data.toCachedResult(15_000)
        }

        // save to cache
        resultSink.saveResult(result)

        val elapsed = SystemClock.elapsedRealtime()

        // 通知监听设备发现结果的客户端
        var clients = ArrayList(deviceStore.discoveringClients.values)
        // The values are copied before filtering, so the live client map is not iterated. A client
        // ending at 100 000 ms when elapsedRealtime is 120 000 is skipped, because both times use
        // the boot-based clock.
        clients =
            ArrayList(clients.filter { client -> client.discoveryEndTimeMillis > elapsed })
        val sdpClient = ArrayList<DeviceDiscoveryOptions>()
        clients.forEach {
            if (it is DeviceDiscoveryOptions) {
                sdpClient.add(it)
            }
        }
        sdpClient.forEach {
            it.callback?.onDeviceInfoFound(result.buildRequest())
        }
        // deviceInfoCallback is called whether or not any client matched. buildRequest is called
        // once for each recipient.
        deviceInfoCallback?.dispatch(result.buildRequest(), true)
    }

    companion object {
        private const val TAG = "SdpAnnounceResultOutput"
    }
}
