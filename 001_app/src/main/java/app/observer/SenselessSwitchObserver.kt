/*
 * Turns changes of the senseless switch setting into SenselessSwitchOn or SenselessSwitchOff
 * events, first reporting each change to a statistics tracker. As in the other setting observers,
 * init resolves the URI source at once and keeps the state holder lazy until the first change. A
 * null URI string leaves the observer unregistered.
 */
package app.observer

import android.net.Uri
import app.flag.FlagHolder
import app.session.ServiceResolverC as StatisticsTrackerResolver
import app.statussync.RegistryCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Observer for senseless switch settings
 */
class SenselessSwitchObserver(
    callback: RegistryCallback
) : SettingsObserver(null) {

    private val callback: (SysEvent) -> Unit = callback
    private val senselessState: Lazy<FlagHolder>
    private val uri: Uri?
    val events: Set<SysEventTopic>

    init {
        val smartSwitchService = lazy(ResolveSmartSwitchService)
        senselessState = lazy(ResolveSenselessSwitchService)

        // A missing settings provider yields no URI
        val uriString = smartSwitchService.value.settings?.getSerializableR()?.getOrNull()
        uri = uriString?.let { Uri.parse(it) }

        events = setOf(
            SysEventTopic.SenselessSwitchOn,
            SysEventTopic.SenselessSwitchOff
        )
    }

    override fun observedUri(): Uri? = uri

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        // A null or failed result counts as off, so the statistic is sent as 0.
        val isEnabled = senselessState.value.asSerializable().getOrNull() == true

        val statisticsParams = HashMap<String, String>().apply {
            put("senseless_switch", (if (isEnabled) 1 else 0).toString())
        }

        // Resolved anew on each change. The value is cast to StatisticsTracker to report the fixed
        // event name with senseless_switch set to "1" or "0".
        val statisticsService = lazy(StatisticsTrackerResolver)
        AppCoreLog.logDebugTagged("EventTransferStatistics", "senselessSwitchResult$statisticsParams")
        (statisticsService.value as statistics.StatisticsTracker).reportCommon("senseless_switch_event", "20210001", statisticsParams)

        // The state is read a second time, so the sent event can differ from the reported
        // statistic if the flag changes in between.
        val finalState = senselessState.value.asSerializable().getOrNull() == true

        if (finalState) {
            callback.invoke(SysEvent(SysEventTopic.SenselessSwitchOn, null))
        } else {
            callback.invoke(SysEvent(SysEventTopic.SenselessSwitchOff, null))
        }
    }
}
