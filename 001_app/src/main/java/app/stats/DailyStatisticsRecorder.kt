/*
 * Reports device and error events to the StatisticsTracker from the service container. The tracker
 * is resolved lazily on first use and then reused. If the lookup throws DefinitionException, no
 * value is stored, so the next call tries the lookup again. The dbr methods go through the
 * tracker's nullable reporter and do nothing when it is null.
 */
package app.stats

import app.di3.ServiceContainer
import util.AddressFormatter
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import statistics.StatisticsTracker

object DailyStatisticsRecorder {
    private const val TAG = "DailyStatisticsRecorder"

    @JvmStatic
    fun addDeviceDormantEvent(category: Int, pkg: String, address: String?) {
        DatatransLog.debugMsg(TAG, "addDeviceDormantEvent: $pkg")
        // Package and address are passed through AddressFormatter before they are reported; a null
        // address is handed on to formatAddress as is. The category is sent as a decimal string.
        getStatisticsService().reportCommon(
            "device_dormant_statistics_event",
            "20210002",
            mapOf(
                "calling_package" to AddressFormatter.formatPackage(pkg),
                "device_address" to AddressFormatter.formatAddress(address),
                "device_category" to category.toString()
            )
        )
    }

    private val statisticsService = lazy {
        ServiceContainer.instance.scope.registry.get(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    @JvmStatic
    fun getStatisticsService() = statisticsService.value

    /** The statistics service under the name the connect and transfer statistics use. */
    @JvmStatic
    fun getReporter() = getStatisticsService()

    @JvmStatic
    fun recordDbrError(errCode: Int) {
        DatatransLog.debugMsg(TAG, "recordDbrError errCode: $errCode")
        // The configured value is read first and put in front of the event text. For example,
        // config "x" with errCode 3 gives "x{errorCode=3}", and a null config gives
        // "null{errorCode=3}".
        val config = getStatisticsService().reporter?.getConfig("PeldaToDailyPreferences", "dbr_send_failed_reason")
        getStatisticsService().reporter?.recordEvent("dbr_send_failed_reason", "$config{errorCode=$errCode}")
        DatatransLog.debugMsg(TAG, "end recordDbrError")
    }

    @JvmStatic
    fun recordDbrEventCount(event: String) {
        DatatransLog.debugMsg(TAG, "recordDbrEventCount event=$event")
        getStatisticsService().reporter?.setUserId(event)
    }
}
