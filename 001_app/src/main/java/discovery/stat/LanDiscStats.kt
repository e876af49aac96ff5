/*
 * Tallies SDP query, retry (senseless) and announce messages from primary device types and adds
 * them to LAN discovery statistics counters. The counts are flushed when their sum passes 50 or
 * when LAN discovery stops, then reset to zero. Each report therefore covers only the messages
 * since the previous one.
 */
package discovery.stat

import app.common.CommonHelper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery8.DiscoveryListener
import discovery8.LanDiscoveredResultOption
import discovery8.LanDiscoveryStartedOption
import discovery8.LanDiscoveryStoppedOption
import discovery8.ReceiveSdpAnnounceOption
import discovery8.ReceiveSdpQueryOption
import discovery8.ReceiveSdpSenselessOption
import discovery8.CloudDiscoveredResultOption
import statistics.StatisticsTracker

class LanDiscStats : DiscoveryListener {

    private var lanQueryCount = 0L

    private var announceCount = 0L

    private var lanQueryRetryCount = 0L

    private val tracker: StatisticsTracker by CommonUtils.lazyInit {
        ServiceContainer.registry.resolver.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    override fun onReceiveSdpQuery(option: ReceiveSdpQueryOption) {
        // Messages from other device types are ignored and never counted.
        if (CommonHelper.isPrimaryDeviceType(option.deviceType.value)) {
            lanQueryCount++
            flushIfOverThreshold()
        }
    }

    override fun onLanDiscoveryStarted(
        option: LanDiscoveryStartedOption,
        desc: String?
    ) {
        // not implemented
    }

    override fun onLanDiscovered(option: LanDiscoveredResultOption) {
        // not implemented
    }

    override fun onLanDiscoveryStopped(
        option: LanDiscoveryStoppedOption,
        desc: String?
    ) {
        reportCounts()
    }

    override fun onReceiveSdpSenseless(option: ReceiveSdpSenselessOption) {
        if (CommonHelper.isPrimaryDeviceType(option.deviceType.value)) {
            lanQueryRetryCount++
            flushIfOverThreshold()
        }
    }

    override fun onCloudDiscovered(option: CloudDiscoveredResultOption) {
        // not implemented
    }

    override fun onReceiveSdpAnnounce(option: ReceiveSdpAnnounceOption) {
        if (CommonHelper.isPrimaryDeviceType(option.deviceType.value)) {
            announceCount++
            flushIfOverThreshold()
        }
    }

    /**
     * The sum must exceed 50. With 30 queries, 15 retries and 5 announces (50) nothing is sent,
     * and the 51st message triggers a report.
     */
    fun flushIfOverThreshold() {
        if (lanQueryCount + lanQueryRetryCount + announceCount > EXPECT_DISCOVERY_COUNT) {
            reportCounts()
        }
    }

    fun reportCounts() {
        // Queries and retries are reported together as one query count, while announces are
        // reported separately.
        tracker.counter?.increase("lan_discovery_event", "lan_mac_query_count", lanQueryCount + lanQueryRetryCount)
        tracker.counter?.increase("lan_discovery_event", "lan_mac_announce_count", announceCount)
        // Reset after reporting so the same messages are not sent twice. If counter is null
        // nothing is recorded, but the counts are still reset.
        lanQueryCount = 0
        lanQueryRetryCount = 0
        announceCount = 0
    }

    companion object {
        private const val EXPECT_DISCOVERY_COUNT = 50
    }
}
