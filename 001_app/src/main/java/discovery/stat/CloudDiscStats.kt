/*
 * Counts, for one LAN discovery session, the devices reported by LAN results and by cloud results,
 * and updates the statistics counters when the session stops. Results are recorded only between a
 * started and a stopped event, keyed by protocol device ID so repeats collapse. On stop the
 * lanStarted flag is cleared once, so a second stop reports nothing, and both maps are then
 * emptied for the next session.
 */
package discovery.stat

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.log5.DiscLog
import di.definition.DefinitionException
import discovery8.CloudDiscoveredResultOption
import discovery8.DiscoveryListener
import discovery8.LanDiscoveredResultOption
import discovery8.LanDiscoveryStartedOption
import discovery8.LanDiscoveryStoppedOption
import discovery8.ReceiveSdpAnnounceOption
import discovery8.ReceiveSdpQueryOption
import discovery8.ReceiveSdpSenselessOption
import statistics.StatisticsTracker

class CloudDiscStats : DiscoveryListener {

    /**
     * Resolved through CommonUtils.lazyInit from the service container; throws DefinitionException
     * if no StatisticsTracker is registered.
     */
    private val tracker: StatisticsTracker by CommonUtils.lazyInit {
        ServiceContainer.registry.resolver.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    private val lanStarted = AtomicBoolean(false)

    private val cloudNodes = ConcurrentHashMap<String, LanDiscoveredResultOption>()

    private val cloudServiceNodes = ConcurrentHashMap<String, CloudDiscoveredResultOption>()

    override fun onReceiveSdpQuery(option: ReceiveSdpQueryOption) {
        // not implemented
    }

    override fun onLanDiscoveryStarted(
        option: LanDiscoveryStartedOption,
        desc: String?
    ) {
        DiscLog.logErrorWithTag(
            TAG,
            "statAtLanDiscoveryStarted, client=${option.client}, desc=${desc}"
        )
        lanStarted.set(true)
    }

    override fun onLanDiscovered(option: LanDiscoveredResultOption) {
        if (lanStarted.get()) {
            // A repeated device ID overwrites its entry, so the size counts distinct devices.
            cloudNodes[option.protocolDeviceId.asString()] = option
        }
    }

    override fun onLanDiscoveryStopped(
        option: LanDiscoveryStoppedOption,
        desc: String?
    ) {
        val totalCnt = cloudNodes.size
        val cloudCnt = cloudServiceNodes.size
        DiscLog.logErrorWithTag(
            TAG,
            "statAtLanDiscoveryStopped, client=${option.client}, cloud=$cloudCnt, total=$totalCnt, desc=${desc}"
        )
        // compareAndSet lets only the first stop after a start report and clear; the log line
        // above is written on every stop.
        if (lanStarted.compareAndSet(true, false)) {
            // Example: 2 cloud and 0 LAN entries add 1 to both counters; 0 cloud and 3 LAN entries
            // add 1 to discovered_count only; both zero adds nothing.
            if (cloudCnt > 0 && totalCnt == 0) {
                tracker.counter?.increase("cloud_discovery_event", "only_cloud_discovered_count", 1L)
            }
            if (cloudCnt > 0 || totalCnt > 0) {
                tracker.counter?.increase("cloud_discovery_event", "discovered_count", 1L)
            }
            cloudNodes.clear()
            cloudServiceNodes.clear()
        }
    }

    override fun onReceiveSdpSenseless(option: ReceiveSdpSenselessOption) {
        // not implemented
    }

    override fun onCloudDiscovered(option: CloudDiscoveredResultOption) {
        if (lanStarted.get()) {
            cloudServiceNodes[option.protocolDeviceId.asString()] = option
        }
    }

    override fun onReceiveSdpAnnounce(option: ReceiveSdpAnnounceOption) {
        // not implemented
    }

    companion object {
        private const val TAG = "CloudDiscStat"
    }

}
