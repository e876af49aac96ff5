package discovery8

import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import statistics.StatAdvertiseType
import statistics.StatProtocolType
import statistics.StatisticsReporter
import statistics.StatisticsTracker

/** The register and accessory-discovery statistics that the discovery code reports. */
class RegisterMetricsTest {

    private val common = mutableListOf<Pair<String, Map<String, String?>>>()
    private val events = mutableListOf<Pair<String, String>>()

    private val reporter = object : StatisticsReporter {
        override fun getConfig(key: String, default: String): String? = default
        override fun onCommon(eventId: String, eventValue: String, params: Map<String, String?>): Boolean {
            common += eventId to params
            return true
        }
        override fun recordError(code: String, reason: String) {}
        override fun setUserId(uid: String?) {}
        override fun recordEvent(eventId: String, eventValue: String) {
            events += eventId to eventValue
        }
        override fun recordDuration(event: String, eventValue: String, durationMs: Long) {}
        override fun recordEventWithParams(
            event: String, sceneKey: String?, eventValue: String, param1: String, param2: Map<String, String>
        ) {}
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<StatisticsTracker> { StatisticsTracker(reporter) }
        }))
    }

    @Test
    fun anAccessoryIsReportedOnceWhileItsIdIsRecent() {
        val protocol = StatProtocolType.STAT_FAST_PAIR_PROTOCOL_TYPE_DEVICE
        val advertise = StatAdvertiseType.STAT_FAST_PAIR_ADVERTISE_TYPE_MODEL_ID
        RegisterMetrics.reportAccessoryDiscovery("accessory-once", "0A0B0C", protocol, advertise)
        RegisterMetrics.reportAccessoryDiscovery("accessory-once", "0A0B0C", protocol, advertise)

        assertEquals(1, common.size)
        assertEquals("discovery_accessory", common[0].first)
        assertEquals("0A0B0C", common[0].second["accessory_modelId"])
        assertEquals(protocol.protocolType, common[0].second["fast_pair_protocol_type"])
    }

    @Test
    fun registerSourcesAreCountedAndFailureReasonsTallied() {
        val before = RegisterMetrics.wlanRegisterCount
        RegisterMetrics.logRegisterEvent("wlanAvailable", "ok")
        RegisterMetrics.logRegisterEvent("wlanAvailable", "ok")
        RegisterMetrics.logRegisterEvent("register_failure_reason", "tally-test")
        RegisterMetrics.logRegisterEvent("register_failure_reason", "tally-test")

        assertEquals("from_wlan_register_count" to "${before + 1}", events[0])
        assertEquals("from_wlan_register_count" to "${before + 2}", events[1])
        assertEquals("register_failure_reason", events[3].first)
        assertEquals(true, events[3].second.contains("tally-test=2"))
    }
}
