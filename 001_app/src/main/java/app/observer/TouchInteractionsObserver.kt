/*
 * Turns changes of the touch interactions setting into TouchInteractionsOn or TouchInteractionsOff
 * events. Init resolves the setting holder at once to get the watched URI, and the toggle state
 * holder stays lazy until onChange first reads it.
 */
package app.observer

import android.net.Uri
import app.statussync.RegistryCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic
import nfcsettings.TouchToggleState

/**
 * Observer for touch interactions settings
 */
class TouchInteractionsObserver(
    callback: RegistryCallback
) : SettingsObserver(null) {

    private val callback: (SysEvent) -> Unit = callback
    private val touchState: Lazy<TouchToggleState>
    private val uri: Uri?
    val events: Set<SysEventTopic>

    init {
        // Read at once through .value, so construction throws DefinitionException when no
        // SettingHolder is registered. A null setting or result leaves the URI null, and the
        // observer is never registered.
        val touchStatusService = lazy(ResolveTouchStatusService)
        touchState = lazy(ResolveTouchToggleService)

        // A missing settings provider yields no URI
        val uriString = touchStatusService.value.setting?.getSerializableT()?.getOrNull()
        uri = uriString?.let { Uri.parse(it) }

        events = setOf(
            SysEventTopic.TouchInteractionsOn,
            SysEventTopic.TouchInteractionsOff
        )
    }

    override fun observedUri(): Uri? = uri

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        // A null or failed state counts as off, so TouchInteractionsOff is sent.
        val isEnabled = touchState.value.state.getOrNull() == true

        if (isEnabled) {
            AppCoreLog.logDebugTagged("TouchInteractionsSettingsReceiver", "touchInteractionsToggle on, send event.")
            callback.invoke(SysEvent(SysEventTopic.TouchInteractionsOn, null))
        } else {
            AppCoreLog.logDebugTagged("TouchInteractionsSettingsReceiver", "touchInteractionsToggle off, send event.")
            callback.invoke(SysEvent(SysEventTopic.TouchInteractionsOff, null))
        }
    }
}
