/*
 * Builds and uploads one statistics event per ANCS connect attempt. captureConnectError stores the
 * attempt's outcome in connectErrorCode: 0 on success, or the ServiceException's error code on
 * failure. reportConnectEnd then reads that code, finds the cached AncsConnectEvent by protocol
 * string, fills in its result and cost, and reports it through the StatisticsTracker returned by
 * AncsServiceProvider. For this reason captureConnectError must run before reportConnectEnd for
 * the same attempt. The code is set back to -1 on each path that goes past the cached-event
 * lookup.
 */
package app.ancs2

import ancs.AncsConnectingInfo
import ancs3.AncsConnectEvent
import app.contract.ServiceException
import app.log5.DiscLog
import java.util.concurrent.ConcurrentHashMap
import statistics.StatisticsTracker

object AncsEventReporter {
    @JvmField
    internal val connectEvents = ConcurrentHashMap<String, AncsConnectEvent>()
    /**
     * -1 means no outcome captured since the last report.
     */
    internal var connectErrorCode: Int = -1

    fun reportConnectEnd(ancsConnectInfo: AncsConnectingInfo?) {
        if (ancsConnectInfo == null) {
            DiscLog.reportErrorWithTag(
                "AncsEventStatistics",
                "ancs connection info null, ignore end connect event"
            )
            return
        }
        // Both early returns above and this one leave connectErrorCode unchanged.
        val event = connectEvents[ancsConnectInfo.protocol.asString()]
        if (event == null) {
            DiscLog.reportErrorWithTag(
                "AncsEventStatistics",
                "cached ancs event null, ignore end connect event"
            )
            return
        }
        // Unbinding or stopping the request while connecting is not reported as a connect failure.
        if (connectErrorCode == 1417
            || connectErrorCode == 1450
        ) {
            // Resets connectErrorCode before returning, so the code is not carried to the next
            // call.
            connectErrorCode = -1
            DiscLog.reportErrorWithTag(
                "AncsEventStatistics",
                "unbind ancs or stop request when connecting, ignore this error"
            )
            return
        }
        event.connectResult = connectErrorCode
        val now = System.currentTimeMillis()
        // Cost is wall-clock milliseconds since the event started, e.g. startTime 1000 and now
        // 1350 give 350.
        event.connectCost = now - event.startTime
        // A successful event stays cached and gets an end time. A failed one is removed from every
        // key whose value equals it, and the log records whether removeIf removed anything.
        if (connectErrorCode == 0) {
            event.endTime = now
        } else connectEvents.entries.removeIf(EntryValueMatcher(event)).let { success ->
            DiscLog.logErrorWithTag("AncsEventStatistics", "remove connect event: $success")
        }
        connectErrorCode = -1
        // All five values are sent as strings, so numeric fields are converted with toString.
        val params = HashMap<String, String>().apply {
            put("device_id", event.deviceId)
            put("connect_cost", event.connectCost.toString())
            put("connect_result", event.connectResult.toString())
            put("device_major_type", event.deviceMajorType.toString())
            put("connect_type", event.connectType.toString())
        }
        (lazy(AncsServiceProvider).value as StatisticsTracker).reportCommon(
            "ancs_connect_event", "20210001", params
        )
        // A new lazy is built on each call, so the tracker is looked up in the registry on every
        // report.
        DiscLog.logErrorWithTag("AncsEventStatistics", "upload ancs connect event: $event")
    }

    /**
     * A failure whose exception is not a ServiceException leaves connectErrorCode as it was.
     */
    fun captureConnectError(result: Result<*>) {
        if (result.isFailure) {
            val exception = result.exceptionOrNull()
            if (exception is ServiceException) {
                connectErrorCode = exception.error.code
            }
        } else {
            connectErrorCode = 0
        }
    }
}
