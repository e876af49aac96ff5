/*
 * Decides whether a discovered device should be held back from the discovery UI. createSession
 * first admits only protocol devices in DEVICE_DISCOVERY state and plugin devices whose
 * dialogState is 0, returning FILTER_NONE for everything else. Admitted devices then run through
 * the filters list, and finally through the set of already shown tags, which setSsid fills and
 * start empties.
 */
package app.discovery2

import app.common.ConnUtils
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import app.viewdata.FilterResult
import hotspot.control.SessionFactory
import hotspot.control.SessionHandler
import log2.UiLog
import java.util.HashSet

/**
 * 过滤发现的设备
 */
class ViewDataFilterController(private val container: ConnUtils) : SessionHandler {

    /**
     * 已经显示到UI的 TAG
     */
    private val shownTags = lazy(HashSetFactory)

    private object HashSetFactory : () -> HashSet<String> {

        override fun invoke() = HashSet<String>()
    }

    /**
     * 过滤器
     */
    var filters: ArrayList<SessionFactory>? = null

    override fun createSession(device: DeviceInfo2): FilterResult {
        when (device.deviceType) {
            DeviceInfo2.DeviceType2.PROTOCOL_DEVICE -> {
                val viewData = device.protocolDeviceViewData
                if (viewData == null ||
                    viewData.dialogState != ProtocolDeviceViewData.DialogState.DEVICE_DISCOVERY
                ) {
                    return FilterResult.FILTER_NONE
                }
            }
            DeviceInfo2.DeviceType2.PLUGIN_DEVICE -> {
                val viewData = device.pluginViewData
                if (viewData == null || viewData.dialogState != 0) {
                    return FilterResult.FILTER_NONE
                }
            }
            DeviceInfo2.DeviceType2.QR_CODE_DEVICE -> return FilterResult.FILTER_NONE
            else -> {
                UiLog.logWarningTagged("BaseViewDataExt", "unrecognized deviceType: ${device.deviceType}")
                return FilterResult.FILTER_NONE
            }
        }
        val controllers = filters
        // Filters run in list order and the first non-null result other than FILTER_NONE wins, so
        // later filters are skipped; a null list skips this step entirely.
        controllers?.forEach {
            val result = it.createSession(device)
            if (result != null && result != FilterResult.FILTER_NONE) {
                return result
            }
        }
        // Checked last, so a device whose bleTag was recorded through setSsid gets
        // FILTER_ALREADY_SHOWED only if no filter matched first.
        if (shownTags.value.contains(device.bleTag)) {
            return FilterResult.FILTER_ALREADY_SHOWED
        }
        return FilterResult.FILTER_NONE
    }

    override fun setSsid(id: String) {
        shownTags.value.add(id)
    }

    override fun start() {
        UiLog.logDebugTagged("ViewDataFilterController", "release filter control resources")
        shownTags.value.clear()
    }
}
