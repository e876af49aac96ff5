/*
 * Observes the system setting pref.find.ble.config. On each change it reads the find switch state
 * through FindUtils and sends that state as a FindSwitchChanged event.
 */
package app.observer

import android.net.Uri
import android.provider.Settings
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

class FindSwitchReceiver(
    private val callback: RegistryCallback
) : SettingsObserver(null) {
    private val infoLazy = CommonUtils.lazyInit(DeviceInfoProvider.instance)
    val triggerStates: Set<SysEventTopic> = setOf(SysEventTopic.FindSwitchChanged)

    /**
     * This is a getter, so the URI is rebuilt from the setting name on every read.
     */
    override val observedUri: Uri?
        get() = Settings.System.getUriFor("pref.find.ble.config")

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        AppCoreLog.logDebugTagged("FindSwitchReceiver", "FindSwitchReceive, onChange")
        // The state object is passed through unchanged as the event payload.
        val state = infoLazy.value.getFindSwitchState()
        callback(SysEvent(SysEventTopic.FindSwitchChanged.instance, state))
    }
}
