/*
 * Uploads publish, discovery and query statistics to the tracker, and tracks outstanding remote
 * queries with a timeout. Each report method flattens an event into a string map and sends it
 * under its own event id. runTimeout records a query event and a TimeoutTimer under the lock,
 * keyed by service id. After 30 seconds the timer's QueryTimeoutAction takes the same lock to
 * remove and report the event if it is still pending, so only one remover ever gets a given event.
 */
package statistic

import app.codec.CommonUtils
import app.common.CommonHelper
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException
import events.FusionDiscoveryEvent
import events.FusionProviderQueryEvent
import events.FusionPublishEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.AddressFormatter
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import statistics.StatisticsTracker
import java.util.concurrent.ConcurrentHashMap

object FusionProviderStatistic {

    object FusionReporterProvider : () -> StatisticsTracker {
        override fun invoke(): StatisticsTracker =
            ServiceContainer.container.registry.resolve(StatisticsTracker::class.java)
                ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    object MetricsServiceProvider : () -> DeviceMgrWrapper {
        override fun invoke(): DeviceMgrWrapper =
            ServiceContainer.container.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }

    private val configProvider = CommonUtils.lazyInit(MetricsServiceProvider)

    /**
     * Resolved from the container on the first report; a missing registration throws
     * DefinitionException from that report call.
     */
    private val reporter = CommonUtils.lazyInit(FusionReporterProvider)

    const val TAG: String = "FusionProviderStatistic"

    private val pendingPublishEvents = ConcurrentHashMap<ServiceId, FusionPublishEvent>()

    private val pendingDiscoveryEvents = ConcurrentHashMap<ServiceId, FusionDiscoveryEvent>()

    /**
     * Query events waiting for an answer or a timeout, keyed by service id; a newer query for the
     * same id replaces the older one.
     */
    val pendingQueryEvents = ConcurrentHashMap<ServiceId, FusionProviderQueryEvent>()

    /**
     * Holds at most one timer per service id; in this code it is updated under lock together with
     * pendingQueryEvents.
     */
    val timeoutTimers = ConcurrentHashMap<ServiceId, TimeoutTimer>()

    /**
     * Guards the paired updates to pendingQueryEvents and timeoutTimers so a timeout and a new
     * query cannot interleave.
     */
    val lock = Any()

    private val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    val TIMEOUT_MS = 30 * 1000L

    fun reportPublishEvent(event: FusionPublishEvent) {
        Logger2.debug(TAG, "upload publishEvent: $event")
        val map = HashMap<String, String>()
        map["deviceType"] = event.deviceType.toString()
        map["extra"] = event.extra
        map["publishType"] = event.publishType.toString()
        map["publishTimestamp"] = event.publishTimestamp.toString()
        map["expectDuration"] = event.expectDuration.toString()
        // The event's interval is sent under the key freq.
        map["freq"] = event.interval.toString()
        map["publishResult"] = event.publishResult.toString()
        map["actualDuration"] = event.actualDuration.toString()
        // The caller package is passed through AddressFormatter before upload instead of being
        // sent as given.
        map["callPkg"] = AddressFormatter.format(event.callPkg)
        map["serviceId"] = event.serviceId
        map["errorCode"] = event.errorCode
        map["errorDescription"] = event.errorDescription
        reporter.value.reportCommon(EVENT_ID_PUBLISH, "20210001", map)
    }

    fun reportDiscoveryEvent(event: FusionDiscoveryEvent) {
        Logger2.debug(TAG, "upload discoveryEvent: $event")
        val map = HashMap<String, String>()
        map["deviceType"] = event.deviceType.toString()
        map["extra"] = event.extra
        map["discoveryType"] = event.discoveryType.toString()
        map["discoveryTimestamp"] = event.discoveryTimestamp.toString()
        map["expectDuration"] = event.expectDuration.toString()
        map["freq"] = event.interval.toString()
        map["discoveryResult"] = event.discoveryResult.toString()
        map["actualDuration"] = event.actualDuration.toString()
        map["callPkg"] = AddressFormatter.format(event.callPkg)
        map["serviceId"] = event.serviceId
        map["errorCode"] = event.errorCode
        map["errorDescription"] = event.errorDescription
        reporter.value.reportCommon(EVENT_ID_DISCOVERY_SERVICE, "20210001", map)
    }

    fun reportQueryEvent(event: FusionProviderQueryEvent) {
        Logger2.debug(TAG, "upload queryEvent: $event")
        val map = HashMap<String, String>()
        map["deviceType"] = event.deviceType.toString()
        map["extra"] = event.extra
        map["queryTimestamp"] = event.queryTimestamp.toString()
        map["callPkg"] = AddressFormatter.format(event.callPkg)
        map["serviceId"] = event.serviceId
        map["responseResult"] = event.responseResult
        reporter.value.reportCommon(EVENT_ID_QUERY, "20210001", map)
    }

    /**
     * Keeps a sent query's event and timer until its answer (FusionMsgReceiver) or the timer takes them: after
     * [TIMEOUT_MS] the timer reports the event (QueryTimeoutAction), then runs [onTimeout].
     */
    fun runTimeout(event: FusionProviderQueryEvent, onTimeout: () -> Unit) {
        val timer = TimeoutTimer(QueryTimeoutAction(event.serviceId))
        synchronized(lock) {
            pendingQueryEvents[event.serviceId] = event
            // Replacing the timer cancels the previous timer's job, so two queries for the same id
            // leave only the newest countdown running.
            timeoutTimers.put(event.serviceId, timer)?.job?.cancel()
            // Assigned inside the lock so a concurrent runTimeout for the same id, which cancels
            // through the stored timer, never sees a null job.
            timer.job = scope.launch {
                delay(TIMEOUT_MS)
                timer.timeoutAction()
                // Runs after the timeout action whether or not the event was still pending; only
                // cancelling the job first skips it.
                onTimeout()
            }
        }
    }

    class TimeoutTimer(val timeoutAction: () -> Unit) {
        var job: Job? = null
    }

    private const val EVENT_ID_PUBLISH: String = "fusion_provider_publish_event"
    private const val EVENT_ID_DISCOVERY_SERVICE: String = "fusion_provider_discovery_service"
    private const val EVENT_ID_QUERY: String = "query_remote_service"

}
