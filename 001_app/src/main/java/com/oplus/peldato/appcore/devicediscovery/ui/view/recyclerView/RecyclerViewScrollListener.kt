/*
 * Finds the first fully visible row each time scrolling comes to rest and reports it once whenever
 * it changes. It stores the new position in lastFirstVisiblePosition, then looks up the matching
 * DeviceInfo2 in DeviceRecyclerViewAdapter. If the position falls outside the adapter's current
 * list, or the adapter is another type, the item passed on is null. It then calls
 * onPositionChanged with the raw position and that item.
 */
package com.oplus.peldato.appcore.devicediscovery.ui.view.recyclerView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device5.DeviceInfo2
import log2.UiLog

/**
 * 监听RecyclerView的滑动
 */
class RecyclerViewScrollListener(private val onPositionChanged: (Int, DeviceInfo2?) -> Unit) :
    RecyclerView.OnScrollListener() {
    /**
     * Starts at 0 and changes when scrolling settles or when MultipleDeviceViewContainer jumps to
     * a position. The adapter plays video for this position.
     */
    var lastFirstVisiblePosition = 0

    /**
     * This is left empty, so no position is checked while a scroll is still moving; all the work
     * happens when scrolling stops.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            UiLog.logDebugTagged(TAG, "scroll state to RecyclerView.SCROLL_STATE_IDLE")
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // This call returns RecyclerView.NO_POSITION, which is -1, when no row is
                // completely visible. That value is handled by the range checks below.
                val firstCompletelyVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()

                // Nothing is reported unless the position has changed. The new value is stored
                // before the lookup, so it is kept even when it is out of range.
                if (lastFirstVisiblePosition != firstCompletelyVisibleItemPosition) {
                    lastFirstVisiblePosition = firstCompletelyVisibleItemPosition
                    // 获得firstVisibleData
                    val adapter = recyclerView.adapter
                    val deviceInfo2: DeviceInfo2? = if (adapter is DeviceRecyclerViewAdapter) {
                        // Worked cases: with 3 items, position -1 gives null, position 3 gives
                        // null, and position 2 gives the third item.
                        if (lastFirstVisiblePosition < 0) {
                            UiLog.logErrorTagged(TAG, "position smaller than 0")
                            null
                        } else {
                            if (lastFirstVisiblePosition < adapter.currentList.size) {
                                adapter.currentList.get(lastFirstVisiblePosition)
                            } else {
                                UiLog.logErrorTagged(TAG, "position bigger than list size")
                                null
                            }
                        }
                    } else {
                        null
                    }
                    // The raw position is passed on even when the item is null, so the callback
                    // must handle -1 and out-of-range values.
                    onPositionChanged.invoke(firstCompletelyVisibleItemPosition, deviceInfo2)
                }
            }
        }
    }

    companion object {
        private const val TAG = "RecyclerViewScrollListener"
    }
}
