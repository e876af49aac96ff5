/*
 * Maps the secure setting iphone_linker_disabled, read through IphoneLinkerSettings, onto
 * IphoneLinkerToggleOn and IphoneLinkerToggleOff events. The watched URI is built once by
 * appending the key to the settings content URI. Each change re-reads the integer using a Context
 * resolved from the registry.
 */
package app.observer

import android.net.Uri
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic
import provider.IphoneLinkerSettings

class IphoneLinkerReceiver(
    private val callback: RegistryCallback
) : SettingsObserver(null) {
    private val contextLazy = CommonUtils.lazyInit(LinkerContextProvider.instance)
    private val iphoneLinkerUri = Uri.withAppendedPath(IphoneLinkerSettings.SecureSettingsKeys.contentUri, "iphone_linker_disabled")

    override val observedUri: Uri?
        get() = iphoneLinkerUri

    val linkerStates: Set<SysEventTopic> = CommonUtils.setOf(SysEventTopic.IphoneLinkerToggleOn.instance, SysEventTopic.IphoneLinkerToggleOff.instance)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // Any value other than 0, an unset key included, counts as on
        val flag = IphoneLinkerSettings.SecureSettingsKeys.getInt(
            contextLazy.value.contentResolver,
            "iphone_linker_disabled",
            -1
        ) != 0
        AppCoreLog.logInfo("linkerIphoneToggle change to $flag")
        // For example, a stored 0 sends Off, while 1 or a missing key (read as the default -1)
        // sends On. The decision is logged before the callback runs.
        if (flag) {
            callback(SysEvent(SysEventTopic.IphoneLinkerToggleOn.instance, null))
        } else {
            callback(SysEvent(SysEventTopic.IphoneLinkerToggleOff.instance, null))
        }
    }
}
