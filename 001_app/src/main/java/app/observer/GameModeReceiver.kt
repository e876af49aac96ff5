/*
 * Turns changes to the global setting debug_gamemode_value into GameModeOn or GameModeOff events
 * with no payload. The value is read fresh through a resolved Context on every change.
 */
package app.observer

import android.net.Uri
import android.provider.Settings
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic

class GameModeReceiver(
    private val callback: RegistryCallback
) : SettingsObserver(null) {
    override val observedUri: Uri?
        get() = Settings.Global.getUriFor("debug_gamemode_value")

    val gameModeStates: Set<SysEventTopic>
        get() = CommonUtils.setOf(SysEventTopic.GameModeOn.instance, SysEventTopic.GameModeOff.instance)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // Only the exact string 1 means on; an unset key (null), 0, or any other text such as true
        // sends GameModeOff.
        val flag = Settings.Global.getString(
            CommonUtils.lazyInit(GameModeContextProvider.instance).value.contentResolver,
            "debug_gamemode_value"
        ) == "1"
        if (flag) {
            callback(SysEvent(SysEventTopic.GameModeOn.instance, null))
        } else {
            callback(SysEvent(SysEventTopic.GameModeOff.instance, null))
        }
    }
}
