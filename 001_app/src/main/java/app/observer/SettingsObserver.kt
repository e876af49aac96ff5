/*
 * Base class for the setting observers. It ties ContentObserver registration to the DeviceListener
 * callbacks, registering on onAdded and unregistering on onRemoved for the URI that subclasses
 * return from observedUri(). The Context is resolved lazily on first registration.
 */
package app.observer

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import app.di3.ServiceContainer
import app.statussync.DeviceListener
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean
import sysevent.SysEventTopic

/**
 * Abstract base observer for settings and device listeners
 */
abstract class SettingsObserver(
    handler: Handler?
) : ContentObserver(handler), DeviceListener {

    private val context = lazy {
        ServiceContainer.instance.graph.registry.resolve(Context::class.java) as Context?
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * Guards against double registration: compareAndSet makes a second onAdded a no-op.
     * Registration is not counted per topic, so the first onRemoved unregisters even if another
     * topic was added.
     */
    protected val registered = AtomicBoolean(false)

    /**
     * Get the URI to observe for changes
     */
    open val observedUri: Uri? get() = null
    open fun observedUri(): Uri? = observedUri

    final override fun onAdded(topic: SysEventTopic) {
        val uri = observedUri()
        // A null URI is never registered. Passing false for descendants means only changes to this
        // exact URI reach onChange.
        if (uri != null && registered.compareAndSet(false, true)) {
            context.value.contentResolver.registerContentObserver(uri, false, this)
        }
    }

    final override fun onRemoved(topic: SysEventTopic) {
        if (observedUri() != null && registered.compareAndSet(true, false)) {
            context.value.contentResolver.unregisterContentObserver(this)
        }
    }
}
