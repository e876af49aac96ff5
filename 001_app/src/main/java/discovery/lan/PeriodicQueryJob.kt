/*
 * Broadcasts a freshly built query packet on all interfaces, round after round, for the configured
 * discovery duration. Each round first lets every resource veto the query, then packs a
 * QueryPacket and sends it through lanDiscover.networkMonitor. The first round is treated
 * specially: a send failure reopens each available interface, and a FastQueryJob is started to
 * resend the same packet quickly. A veto or a packing failure ends the job at once.
 */
package discovery.lan

import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import com.oplus.peldato.discovery.lanprovider.packet.QueryPacket
import app.contract.DeviceTypes
import app.codec.fetchAccountDigest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import deviceid.LocalDeviceId
import app.log5.DiscLog
import app.listener2.DeviceDiscoveryOptions
import resource.QueryInfo
import utils.CommonUtils

class PeriodicQueryJob(
    private val options: DeviceDiscoveryOptions,
    private val lanDiscover: LanDiscover
) {

    suspend fun run() {
        // Whole seconds; for example durationMillis 30000 with a 5 s interval gives timeS 6, and
        // since the round that reaches 0 still runs, seven rounds are sent.
        val durationS = options.discParam.durationMillis / 1000
        // bleScanMode 2 selects a 1 s interval; any other mode selects 5 s.
        val intervalS = if (options.discParam.bleScanMode == 2) 1 else 5
        var isDone = false
        var timeS = durationS / intervalS

        DiscLog.w("LanDiscover", "[Job(periodic_query)] In. intervalSec=$intervalS, timeoutSec=$durationS, client=${options.client}")

        // The round that exhausts the counter still runs once more
        while (!isDone) {
            if (timeS <= 0) isDone = true
            timeS--
            val name = CommonUtils.getDeviceName()
            val queryInfo = QueryInfo(name)
            //任一资源beforeQuery抛出异常就退出循环
            lanDiscover.resources.forEach {
                // A failing resource ends the whole job with return, so the Out log at the end is
                // not written.
                val e = it.beforeQuery(queryInfo).exceptionOrNull()
                if (e != null) {
                    DiscLog.i("LanDiscover", "beforeQuery failed. message=${e.message}")
                    return
                }
            }

            val unpackQueryPacket = QueryPacket(
                protocolDeviceId = LocalDeviceId.getProtocolDeviceId().deviceIdCopy,
                deviceType = DeviceTypes.getLocalDeviceType().major,
                accountDigest = app.codec.CommonUtils.fetchAccountDigest().getOrNull()?.hexAddress ?: "",
                deviceName = name
            ).unpack()

            unpackQueryPacket.exceptionOrNull()?.let {
                DiscLog.i("LanDiscover", "Unpack QueryPacket failed, quit client=${options.client} job. message=${it.message}")
                return
            }

            val packet = unpackQueryPacket.getOrThrow()

            lanDiscover.networkMonitor.send(packet, NetInterfaceType.ALL).exceptionOrNull()?.let {
                // timeS has already been decremented, so timeS + 1 equals the starting count only
                // in the first round; a durationS shorter than intervalS gives a count of 0 and a
                // single round that is also the first.
                if (timeS + 1 == durationS / intervalS) {//首次发包失败就重置监听器
                    val isWlanAvailable = CommonUtils.isWlanAvailable()
                    val isApAvailable = CommonUtils.isApAvailable()
                    val isLoggable = app.codec.CommonUtils.loggable
                    DiscLog.e("LanDiscover", "Send packet error, message=${it.message}, wlanState=$isWlanAvailable, apState=$isApAvailable, tunnelState=$isLoggable")
                    // Each interface is reopened only when it is reported available, and a failed
                    // reopen is only logged; the tunnel uses the codec loggable flag as its check.
                    if (isWlanAvailable) lanDiscover.networkMonitor.open(NetInterfaceType.WLAN, "send").exceptionOrNull()
                        ?.let { e -> DiscLog.e("LanDiscover", "BraviVia open failed, nif=WLAN, message=${e.message}") }
                    if (isApAvailable) lanDiscover.networkMonitor.open(NetInterfaceType.AP, "send").exceptionOrNull()
                        ?.let { e -> DiscLog.e("LanDiscover", "BraviVia open failed, nif=AP, message=${e.message}") }
                    if (isLoggable) lanDiscover.networkMonitor.open(NetInterfaceType.TUNNEL, "send").exceptionOrNull()
                        ?.let { e -> DiscLog.e("LanDiscover", "BraviVia open failed, nif=TUNNEL, message=${e.message}") }
                }
            }

            if (timeS + 1 == durationS / intervalS) {
                DiscLog.w("LanDiscover", "fastQuery")
                // Launched in lanDiscover.scope rather than as a child of this coroutine, so the
                // loop does not wait for the three resends; it starts whether or not the first
                // send failed.
                lanDiscover.scope.launch { FastQueryJob(lanDiscover, packet).run() }
            }

            // The delay also follows the final round, so the job returns one interval after its
            // last send.
            delay(intervalS * 1000L)
        }

        DiscLog.w("LanDiscover", "[Job(periodic_query)] Out. client=${options.client}")

    }


}
