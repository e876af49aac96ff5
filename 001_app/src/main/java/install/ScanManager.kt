package install

/**
 * Holds whether the plug-ins' scan filters changed since the BLE scan was last scheduled.
 * FilterManager sets it before it asks for a rescan.
 */
class ScanManager {
    @Volatile
    private var filterUpdated: Boolean = false

    fun setFilterUpdated(updated: Boolean) {
        filterUpdated = updated
    }

    companion object {
        @JvmField
        val instance: Lazy<ScanManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ScanManager() }
    }
}
