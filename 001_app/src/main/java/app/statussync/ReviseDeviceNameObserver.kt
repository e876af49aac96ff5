/*
 * Observes the global setting named revise_device_name and reports each change to the callback as
 * a ReviseDeviceName event carrying the setting's current value.
 */
package app.statussync

import android.net.Uri
import android.provider.Settings
import app.observer.SettingsObserver
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * 监听设备名称变更。
 * 监听类型：修改后的设备名称
 *
 */
class ReviseDeviceNameObserver(private val onNameChanged: (SysEvent) -> Unit) :
    SettingsObserver(null) {

    private val contextLazy by lazy(AppContextResolver)

    override fun observedUri(): Uri {
        return Settings.Global.getUriFor("revise_device_name")
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        var deviceName = Settings.Global.getString(
            contextLazy.contentResolver, "revise_device_name"
        )

        // A null read is sent as an empty string, so the event value is never null.
        deviceName = deviceName ?: ""

        onNameChanged.invoke(SysEvent(SysEventTopic.ReviseDeviceName, deviceName))
    }
}
