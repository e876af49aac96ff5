/*
 * Builds string-keyed parameter maps for dialog, notification and USB authorization events, logs
 * them, and sends each one through StatisticsTracker.reportCommon with an event name and an id
 * string.
 */
package app.statistics2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import util.AddressFormatter
import log2.UiLog
import statistics.StatisticsTracker

object DialogStatistics {

    private const val TAG = "DialogStatistics"

    /**
     * Resolved from the container on the first report, so a missing registration throws
     * DefinitionException from that upload call.
     */
    private val tracker: StatisticsTracker by lazy {
        ServiceContainer.scope.registry.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    fun getService(): StatisticsTracker = tracker

    @JvmStatic
    fun uploadConnectConfirmDisplayEvent(
        clickAction: ConnectClickAction,
        connectType: Int,
        costTime: Long
    ) {
        val params = HashMap<String, String>()
        // Numbers are sent as their decimal strings; for example, a costTime of 350 becomes "350"
        // under display_cost.
        params["click_type"] = clickAction.clickType.toString()
        params["device_major_type"] = connectType.toString()
        params["display_cost"] = costTime.toString()
        UiLog.d(TAG, "upLoadConnectConfirmDisplayEvent$params")
        getService().reportCommon("daily_connect_confirm_button_result", "20210001", params)
    }

    fun uploadNotifyAppStatistics(more: Int, pkgName: String?) {
        val params = HashMap<String, String>()
        // The nullable pkgName is passed through AddressFormatter, and its String result is what
        // gets reported.
        val packageName = AddressFormatter.format(pkgName)
        params["notify_from"] = more.toString()
        params["pkg_name"] = packageName
        UiLog.d(TAG, "upLoadNotifyAppStatisitcs$more,$packageName")
        getService().reportCommon("accessory_notify_app_statistics_event", "20210002", params)
    }

    @JvmStatic
    fun uploadUsbAuthorizeResult(authorizeResult: Int) {
        val params = HashMap<String, String>()
        params["authorize_result"] = authorizeResult.toString()
        UiLog.d(TAG, "uploadUsbAuthorizeResult is $authorizeResult")
        getService().reportCommon("usb_authorize_result", "20210001", params)
    }


}
