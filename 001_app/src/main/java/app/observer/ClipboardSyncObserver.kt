/*
 * Turns changes of the clipboard sync secure setting into ClipboardSyncOn or ClipboardSyncOff
 * events. It watches a URI built from the settings content URI and the key, and on each change
 * reads the key back to pick the event.
 */
package app.observer

import android.content.Context
import android.net.Uri
import app.di3.ServiceContainer
import app.statussync.RegistryCallback
import di.definition.DefinitionException
import provider.IphoneLinkerSettings
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Observer for clipboard sync settings changes
 */
class ClipboardSyncObserver(
    callback: RegistryCallback
) : SettingsObserver(null) {

    private val callback: (SysEvent) -> Unit = callback

    /**
     * Built anew on each call and never null, so SettingsObserver always registers this observer
     * when a topic is added.
     */
    override fun observedUri(): Uri = Uri.withAppendedPath(
        IphoneLinkerSettings.SecureSettingsKeys.CONTENT_URI,
        "smart_connection_clipboard_sync"
    )

    fun events(): Set<SysEventTopic> = setOf(
        SysEventTopic.ClipboardSyncOn,
        SysEventTopic.ClipboardSyncOff
    )

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        // Read on the very next line, so a missing Context makes onChange throw
        // DefinitionException.
        val context: Context by lazy {
            ServiceContainer.instance.graph.registry.resolve(Context::class.java) as Context?
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        val contentResolver = context.contentResolver
        // The default of 1 means a missing value is treated as on. Only exactly 1 counts as
        // enabled, so 0 or 2 both yield ClipboardSyncOff.
        val syncSwitch = IphoneLinkerSettings.SecureSettingsKeys.getInt(
            contentResolver,
            "smart_connection_clipboard_sync",
            1
        )

        val isEnabled = syncSwitch == 1
        AppCoreLog.logInfo("clipBoardSwitchStatus change to $isEnabled")

        if (isEnabled) {
            callback.invoke(SysEvent(SysEventTopic.ClipboardSyncOn, null))
        } else {
            callback.invoke(SysEvent(SysEventTopic.ClipboardSyncOff, null))
        }
    }
}
