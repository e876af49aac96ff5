/*
 * Observes the global setting named device_name and, on each change, reads its current value and
 * passes it to the callback as a DeviceName event.
 */
package app.statussync

import android.net.Uri
import android.provider.Settings
import app.observer.SettingsObserver
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * 监听设备名称变更
 *
 */
class DeviceNameObserver(private val callback: (SysEvent) -> Unit) : SettingsObserver(null) {

    /**
     * Resolved on the first change, not at construction.
     */
    private val contextLazy by lazy(ContextResolver)

    override fun observedUri(): Uri {
        return Settings.Global.getUriFor("device_name")
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val deviceName = Settings.Global.getString(
            contextLazy.contentResolver, "device_name"
        )
        callback.invoke(
            SysEvent(SysEventTopic.DeviceName, deviceName)
        )
    }
}
