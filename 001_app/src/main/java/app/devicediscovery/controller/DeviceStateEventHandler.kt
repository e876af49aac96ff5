/*
 * Replays cached connect requests when the view-data cache changes state: for trigger states with
 * ordinal 2 or 4, every cached entry is passed to client.startConnect with its stored view data
 * and dialog callback, and other states are only logged.
 */
package app.devicediscovery.controller

import app.viewdata.ViewDataCacheState
import log2.UiLog

internal class DeviceStateEventHandler(
        val client: DialogClientImpl
) : (ViewDataCacheState) -> Unit {

    override fun invoke(cacheState: ViewDataCacheState) {
        // The match uses ordinals, so reordering the enum's constants changes which states replay.
        when (cacheState.triggerState.ordinal) {
            // only these two trigger states show the cached dialogs again
            2, 4 -> {
                val cacheList = cacheState.cacheList
                if (cacheList != null) {
                    cacheList.forEach { cacheData ->
                        client.startConnect(cacheData.baseViewData, cacheData.dialogEventCallback)
                    }
                }
            }
            else -> {
                UiLog.logWarningTagged(
                        "DialogClientImpl",
                        "no need to process state: " + cacheState.triggerState
                )
            }
        }
    }
}
