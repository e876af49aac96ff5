/*
 * Gates BLE sightings of HP devices and can answer them with a BLE publish. A sighting is dropped
 * if any local filter rejects the device name, if the device ID is empty, or if the RSSI is weak.
 * The first sighting of an ID only records a snapshot. A later sighting more than ten minutes
 * after that snapshot clears it and starts a single publish on a background scope. A shared flag
 * allows only one publish at a time, and either the publish listener or a 60-second timeout clears
 * it.
 */
package discovery.output

import app.advertise.DeviceFoundListener
import app.contract.DeviceType2
import app.discovery.result.DiscoveredResult
import app.discovery.result.HpBleDiscoveredResult
import app.filter2.InfoBeforeDispatch
import app.filter2.ResultFilter
import app.log5.DiscLog
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

class HpBleDiscoveredResultOutput(
    private val fusionProvider: FusionProvider
) : TypedResultOutput<DiscoveredResult> {

    /**
     * filters returns this same list, so filters added through it are checked by consume.
     */
    private val localDevices = ArrayList<ResultFilter>()

    /** The discovery core factory's name for the result filters. */
    internal val filters: ArrayList<ResultFilter> get() = localDevices

    private val scope = CoroutineScope(Dispatchers.Default)

    private val lastReportTimes =
            ConcurrentHashMap<String, HpDiscoveredResultSnapshot>()

    /**
     * Set while a reply publish is running. consume and the coroutine's listener or timeout path
     * all touch it from different threads.
     */
    private val advertiseInProgress = AtomicBoolean(false)

    override fun consume(data: DiscoveredResult) {
        data as HpBleDiscoveredResult

        val deviceInfo = InfoBeforeDispatch(data.deviceName, deviceType = DeviceType2.PC)
        // A filter whose Result holds an exception stops processing of the whole sighting.
        localDevices.forEach {
            val reason = it.filterDevice(deviceInfo).exceptionOrNull()
            if (reason != null) {
                DiscLog.logInfoWithTag(
                        TAG,
                        "consume failed due local device connected a same device"
                )
                return
            }
        }

        val hpDeviceId = data.deviceId
        if (hpDeviceId.isEmpty()) {
            return
        }

        val rssi = data.rssi
        // rssi 低于 -46 时不处理
        if (rssi < -46) {
            return
        }

        val currentTime = System.currentTimeMillis()
        val currentSnapshot = HpDiscoveredResultSnapshot(currentTime, rssi)

        // putIfAbsent keeps the original snapshot, so the ten-minute gap is measured from the
        // first recorded sighting, not from the latest one.
        val lastSnapshot = lastReportTimes.putIfAbsent(hpDeviceId, currentSnapshot)
        if (lastSnapshot == null) {
            // 第一次发现, 只记录时间
            DiscLog.logErrorWithTag(TAG, "First found HpBleDiscoveredResult=${data.describe()}")
            return
        } else {
            val now = System.currentTimeMillis()
            val snapshot = lastReportTimes[hpDeviceId]
            val timeGap = abs(now - (snapshot?.createTime ?: 0L))

            // 两次上报相差 10 分钟, 满足条件再上报
            val duration = 10 * 60 * 1000
            if (timeGap > duration) {
                // The entry is removed before the in-progress check. If a publish is already
                // running, this sighting is still used up, and the next sighting is treated as a
                // first sighting again.
                lastReportTimes.remove(hpDeviceId)
            } else return

            if (!advertiseInProgress.compareAndSet(false, true)) {
                DiscLog.logInfoWithTag(TAG, "There is a advertise being sent, no repeat")
                return
            }
            DiscLog.logWarningWithTag(
                    TAG,
                    "More than 10 minutes have passed since the last report, report it."
            )

            scope.launch {
                // The timeout is 60 s while the publish itself is set to 50 s, so normally the
                // listener fires first. A null result means the timeout won and the flag is reset
                // here.
                val result = withTimeoutOrNull(60 * 1000L) {
                    val serviceInfo = ServiceInfo("HpDevice", byteArrayOf())
                    val publishOptions = ServicePublishOptions(
                            duration = 50 * 1000L,
                            connectable = true
                    ).apply {
                        publishType = StrategyType.BLE
                    }
                    suspendCancellableCoroutine<Boolean> { con ->
                        fusionProvider.startPublish(
                                HP_DEVICE_TAG,
                                serviceInfo,
                                publishOptions,
                                object : DeviceFoundListener {
                                    override fun onDeviceFound(errorCode: String, desc: String) {
                                        DiscLog.logWarningWithTag(
                                                TAG,
                                                "Hp reply advertise stop, errorCode=$errorCode, desc=$desc"
                                        )
                                        // The flag is cleared before the coroutine resumes, so
                                        // another publish can start as soon as this one stops.
                                        advertiseInProgress.set(false)
                                        con.resumeSafely(true)
                                    }

                                }
                        )
                    }
                }

                if (result == null) {
                    DiscLog.logInfoWithTag(
                            TAG,
                            "Hp advertise timeout, reset advertising flag."
                    )
                    advertiseInProgress.set(false)
                }
            }
        }
    }

    companion object {
        private const val TAG = "HpBleDiscoveredResultOutput"
    }
}
