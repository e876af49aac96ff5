package app.viewdata

/**
 * State management for view data cache operations
 */
data class ViewDataCacheState(
    val triggerState: TriggerState = TriggerState.TRIGGER_NONE,
    val cacheList: List<ViewDataCache>? = emptyList()
)
