package app.discovery2

import app.connect.control.ConnectActionListener
import app.device5.DeviceInfo2
import app.viewdata.TriggerState
import app.viewdata.ViewDataCache
import app.viewdata.ViewDataCacheState
import filter.ActivityBlockFilter
import filter.AuthenticationLimitViewDataFilter
import filter.GameSpaceViewDataFilter
import filter.ScreenLockViewDataFilter
import filter.WifiSetupViewDataFilter
import hotspot.control.SessionHandler
import java.util.concurrent.ConcurrentHashMap

/**
 * the model for the 'dialog' discovery strategy
 */
class DialogStrategyModel(
    controller: ViewDataFilterController,
    val triggerController: TriggerController,
    val onTriggerState: (ViewDataCacheState) -> Unit
) {

    /**
     * whether the triggers are registered
     */
    @Volatile
    var registered: Boolean = false

    /**
     * filter each register according to filter rules
     */
    val filter: SessionHandler = controller

    /**
     * handles the states reported by the triggers
     */
    val triggerStateHandler = TriggerStateHandler(this)

    /**
     * the cached devices of each trigger state
     */
    val stateMap = lazy(ConcurrentMapFactory)

    /**
     * Created on first access through ArrayListFactory.
     */
    val pendingRecords = lazy(ArrayListFactory)

    /**
     * the resolved [android.content.Context]
     */
    private val shownTags = lazy(ContextResolver)

    init {
        // Order matters: the controller returns the first result other than FILTER_NONE.
        // shownRecords is shared with AuthenticationLimitViewDataFilter and is cleared by
        // TriggerStateHandler on reset states.
        controller.filters = arrayListOf(
            WifiSetupViewDataFilter(),
            AuthenticationLimitViewDataFilter(shownRecords),
            GameSpaceViewDataFilter(),
            ActivityBlockFilter(),
            ScreenLockViewDataFilter()
        )
    }

    /**
     * add the device to the cache of [triggerState] in [stateMap],
     * unless a device with the same ble tag is cached there
     */
    fun addRecord(
        triggerState: TriggerState,
        device: DeviceInfo2,
        connectActionListener: ConnectActionListener
    ) {
        // A missing list is created here and stored only if the device is added.
        var cacheViewDataList = getStateMap()[triggerState]
        if (cacheViewDataList == null) {
            cacheViewDataList = arrayListOf()
        }
        for (value in cacheViewDataList) {
            // Devices are deduplicated by bleTag within one trigger state, and a duplicate keeps
            // the first listener.
            if ((value.baseViewData.bleTag == device.bleTag)) {
                return
            }
        }
        cacheViewDataList.add(ViewDataCache(device, connectActionListener))
        getStateMap()[triggerState] = cacheViewDataList
    }

    /**
     * ConcurrentMapFactory returns Any, so the map is cast back to its typed form here.
     */
    @Suppress("UNCHECKED_CAST")
    fun getStateMap() = stateMap.value as ConcurrentHashMap<TriggerState, MutableList<ViewDataCache>>

    companion object {

        // Shared by all instances and cleared on Bluetooth, app type and screen-off states.
        val shownRecords = ConcurrentHashMap<String, Long>()
    }
}
