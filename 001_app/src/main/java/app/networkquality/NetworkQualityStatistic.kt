/*
 * Times network quality queries and reports each finished one to a statistics tracker.
 * recordQueryStart stores an event under a key built from instance id and scene id.
 * reportQueryResult looks it up by the same key, fills in results and elapsed time, reports them
 * and then removes the entry. A start must therefore precede the result for the same pair: a
 * result without a start is only logged, and a second start replaces the pending event.
 */
package app.networkquality

import app.di3.ServiceContainer
import app.net.LocalDeviceHolder
import util.AddressFormatter
import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import statistics.AccessoryRecorder
import statistics.StatisticsTracker
import java.util.concurrent.ConcurrentHashMap

object NetworkQualityStatistic {
    private val TAG = "NetworkQualityStatistic"

    /**
     * Pending events, e.g. instance 42 with scene 3 is stored under "42_3".
     */
    private val statisticsMap = ConcurrentHashMap<String, NetworkQualityEvent>()

    /**
     *  key
     *  target address
     *  connect type
     *  current device category
     *  target device category
     *  network quality result flag
     *  network quality cost
     *  network quality round trip time
     *  network quality loss of packets
     */

    private val reportEventParams = HashMap<String, String>()

    fun recordQueryStart(currentSceneId: Int, instanceId: Long) {
        // Without recorded accessory info nothing is stored, so the later result only logs a
        // warning.
        val accInfo = AccessoryRecorder.getAccessory(instanceId) ?: return
        val statisticsEvent = NetworkQualityEvent(
            accInfo.address,
            accInfo.connectType,
            System.currentTimeMillis(),
            LocalDeviceHolder.get().deviceCategory,
            accInfo.targetCategory
        )
        val key = "${instanceId}_$currentSceneId"
        statisticsMap[key] = statisticsEvent
    }

    fun reportQueryResult(
        instanceId: Long,
        currentSceneId: Int,
        networkMeasurementResult: NetworkMeasurementResult
    ) {
        val key = "${instanceId}_$currentSceneId"
        val statisticsEvent = statisticsMap[key]
        if (statisticsEvent == null) {
            DatatransLog.warnWithTag(TAG,"networkQualityStatistic $key not exist!")
            return
        }
        // The result type is set to the scene id.
        statisticsEvent.networkQualityResultType = currentSceneId
        // Elapsed wall-clock time: started at 1000 ms and finished at 1250 ms gives a cost of 250.
        val cost = System.currentTimeMillis() -statisticsEvent.networkQualityStartTime
        statisticsEvent.networkQualityCost =cost
        statisticsEvent.networkQualityResultCode = networkMeasurementResult.resultCode
        // A null loss rate or round-trip time is reported as the text "null".
        statisticsEvent.networkQualityLossPacketsPercent = networkMeasurementResult.packetLossRate
        statisticsEvent.networkQualityRoundTripTime = networkMeasurementResult.roundTripTime

        DatatransLog.debugWithTag(TAG, "[network quality query statistic]: $statisticsEvent")
        // The parameter map is shared across calls, so it is filled and reported under one lock;
        // all nine keys are rewritten every time, so no value from an earlier report remains.
        synchronized(reportEventParams) {
        reportEventParams["target_address"] =
            AddressFormatter.formatAddress(statisticsEvent.address)
        reportEventParams["connect_type"] =
            statisticsEvent.connectType.toString()
        reportEventParams["current_device_category"] =
            statisticsEvent.currentCategory.toString()
        reportEventParams["target_device_category"] =
            statisticsEvent.targetCategory.toString()
        reportEventParams["network_quality_type"] =
            statisticsEvent.networkQualityResultType.toString()
        reportEventParams["network_quality_cost"] =
            statisticsEvent.networkQualityCost.toString()
        reportEventParams["network_quality_round_trip_time"] =
            statisticsEvent.networkQualityRoundTripTime.toString()
        reportEventParams["network_quality_loss_packet_percent"] =
            statisticsEvent.networkQualityLossPacketsPercent.toString()
        reportEventParams["network_quality_code"] =
            statisticsEvent.networkQualityResultCode.toString()

        // Resolves the tracker from the service container on first access
        val statisticsTracker: StatisticsTracker by lazy {
            // The lazy delegate is local to this call, so the tracker is resolved again on each
            // report; a failed lookup throws DefinitionException while the lock is held.
            ServiceContainer.instance.context.registry.resolve(StatisticsTracker::class.java)
                ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
        }
        statisticsTracker.reportCommon(
            "wlan_network_quality_measure_event",
            "20210002",
            reportEventParams
        )
        }
        // Removed only after reporting, so an exception above leaves the event in the map.
        statisticsMap.remove(key)
    }

}
