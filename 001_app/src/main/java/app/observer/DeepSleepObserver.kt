/*
 * Sends DeepSleepStatusChanged on every change of the deep sleep system setting; the event carries
 * no state, so receivers must read the status themselves.
 */
package app.observer

import android.net.Uri
import android.provider.Settings
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Deep sleep mode state observer
 */
class DeepSleepObserver(callback: RegistryCallback) : SettingsObserver(null) {

    private val eventCallback: (SysEvent) -> Unit = callback

    override fun observedUri(): Uri? = Settings.System.getUriFor("oplus_deep_sleep_status")

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        val event = SysEvent(SysEventTopic.DeepSleepStatusChanged, null)
        eventCallback(event)
    }
}
