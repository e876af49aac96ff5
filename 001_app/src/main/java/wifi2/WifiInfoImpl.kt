/*
 * Tracks the current Wi-Fi frequency and channel and announces changes through a companion
 * PropertyChangeSupport shared by every instance. Constructing an instance resolves the Context,
 * stores the ConnectivityManager in the companion, and subscribes the available,
 * capabilities-changed and lost handlers to the event registry; those handlers write the frequency
 * and channel back. Listeners attach to the Holder singleton. Both collaborators are resolved
 * lazily from the service container and throw DefinitionException when missing.
 */
package wifi2

import android.content.Context
import android.net.ConnectivityManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.logging2.ConnectionLog.logConnectionInfoWithTag
import di.definition.DefinitionException
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import sysevent.SysEventTopic

class WifiInfoImpl {

    @JvmField
    var frequency: Int = 0

    /**
     * Fires only when the value actually changes; for example, setting 2412 when it is already
     * 2412 is silent. Listeners receive both the old and the new value.
     */
    fun setFrequency(frequency: Int) {
        val old = this.frequency
        this.frequency = frequency
        if (old != frequency) {
            logConnectionInfoWithTag("WifiInfoImpl", "setFrequency: $old -> $frequency")
            propertyChangeSupport.firePropertyChange("frequency", old, frequency)
        }
    }

    var channel: Int = 0

    // The one instance (Holder) follows the Wi-Fi network: its callbacks are subscribed to the
    // Wi-Fi events that WifiNetworkCallback posts with the Network.
    init {
        // This must come before the registrations, because the handlers read connectivityManager
        // and reading a lateinit property before it is assigned throws.
        connectivityManager = context.value.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        leService.value.register(SysEventTopic.WifiAvailable, AvailableCallback(this))
        leService.value.register(SysEventTopic.WifiCapabilitiesChanged, CapabilitiesChangedCallback(this))
        leService.value.register(SysEventTopic.WifiLost, LostCallback(this))
    }

    fun addPropertyChangeListener(listener: PropertyChangeListener) {
        logConnectionInfoWithTag("WifiInfoImpl", "addPropertyChangeListener:$listener")
        propertyChangeSupport.addPropertyChangeListener(listener)
    }

    fun removePropertyChaneListener(listener: PropertyChangeListener) {
        logConnectionInfoWithTag("WifiInfoImpl", "removePropertyChaneListener:$listener")
        propertyChangeSupport.removePropertyChangeListener(listener)
    }

    class ServiceAccessor {
        fun getService(): EventBusRegistry {
            return leService.value
        }
    }

    object Holder {
        val instance: WifiInfoImpl = WifiInfoImpl()
    }

    companion object {
        lateinit var connectivityManager: ConnectivityManager

        @JvmField
        val context: Lazy<Context> = CommonUtils.lazyInit {
            ServiceContainer.container.scope.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }

        @JvmField
        val leService: Lazy<EventBusRegistry> = CommonUtils.lazyInit {
            ServiceContainer.container.scope.resolve(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }

        /**
         * The event source passed to listeners is a ServiceAccessor rather than a WifiInfoImpl.
         */
        @JvmField
        val propertyChangeSupport = PropertyChangeSupport(ServiceAccessor())
    }
}
