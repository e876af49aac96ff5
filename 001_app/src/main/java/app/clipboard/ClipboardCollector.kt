package app.clipboard

import android.content.ClipboardManager
import android.content.Context
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.logging2.ConnectionLog
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import settings.SettingsStore
import sysevent.SysEvent

/**
 * Collects the clipboard while devices are connected: with the clipboard sync switch on, a
 * listener on the system clipboard keeps the latest clip text for the connected devices.
 */
object ClipboardCollector {
    private const val TAG = "ClipBoardCollector"

    /** The event bus the clipboard switch topics are registered on; resolved on first use. */
    val servicesLazy: Lazy<EventBusRegistry> = lazy {
        ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /** The text of the latest clip seen while collecting, null before any. */
    @Volatile
    var latestClip: CharSequence? = null
        private set

    private var clipboard: ClipboardManager? = null

    private val clipListener = ClipboardManager.OnPrimaryClipChangedListener {
        val clip = clipboard?.primaryClip
        latestClip = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).text else null
        ConnectionLog.logConnectionInfoTagged(TAG, "primary clip changed")
    }

    /** The clipboard sync switch from the settings: 0 is off, any other value on. */
    fun getSwitchStatus(): Int =
        (ServiceContainer.registry.resolver.resolve(SettingsStore::class.java)
            ?: throw DefinitionException("can not resolve class: " + SettingsStore::class.java.name))
            .clipBoardSwitchStatus

    /** Starts listening to the system clipboard; a listener already added stays the only one. */
    @Synchronized
    fun addClipListener() {
        if (clipboard != null) return
        val context = ServiceContainer.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.addPrimaryClipChangedListener(clipListener)
        clipboard = manager
        ConnectionLog.logConnectionInfoTagged(TAG, "addClipListener")
    }

    /** Stops listening and forgets the collected clip; does nothing when not listening. */
    @Synchronized
    fun removeClipListener() {
        val manager = clipboard ?: return
        manager.removePrimaryClipChangedListener(clipListener)
        clipboard = null
        latestClip = null
        ConnectionLog.logConnectionInfoTagged(TAG, "removeClipListener")
    }
}

/** The clipboard sync switch was turned on: collecting starts. */
object ClipSwitchOnAction : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) = ClipboardCollector.addClipListener()
}

/** The clipboard sync switch was turned off: collecting stops. */
object ClipSwitchOffAction : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) = ClipboardCollector.removeClipListener()
}
