/*
 * Reads device entries out of a DialogUiState without throwing: a read past the end of the list is
 * logged and answered with a freshly built default DeviceInfo2.
 */
package ui.dialog

import app.device5.DeviceInfo2
import log2.UiLog

/**
 * An empty list logs an error and yields the default entry, so callers always get a non-null
 * value.
 */
fun DialogUiState.getViewData(): DeviceInfo2 {
    if (viewDataList.size < 1) {
        UiLog.logErrorTagged("DialogUiState", "get view data error, view data is empty")
        return DeviceInfo2.newBuilder().build()
    }
    return viewDataList[0]
}

fun DialogUiState.getViewDataAt(index: Int): DeviceInfo2 {
    // With two entries, index 1 returns the second entry and index 2 the default one.
    if (viewDataList.size <= index) {
        UiLog.logErrorTagged("DialogUiState", "get view data error, index out of bounds")
        return DeviceInfo2.newBuilder().build()
    }
    return viewDataList[index]
}

/** The two lookups above in the form their Kotlin and Java callers use: static members of DialogUiStateUtil. */
object DialogUiStateUtil {
    @JvmStatic
    fun getViewData(state: DialogUiState): DeviceInfo2 = state.getViewData()

    @JvmStatic
    fun getViewDataAt(state: DialogUiState, index: Int): DeviceInfo2 = state.getViewDataAt(index)
}
