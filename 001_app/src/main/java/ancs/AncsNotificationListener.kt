/*
 * Callback contract for ANCS consumers: router status, state transitions with their config, and
 * notifications added or removed, each tagged with its connection ID.
 */
package ancs

import app.router.RouterConfig
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsRemovedNotification

interface AncsNotificationListener {
    fun onAncsStatus(config: RouterConfig)
    fun onStateTransition(state: AncsState, stateConfig: AncsStateConfig)
    fun onNotificationAdded(notification: AncsNotification, connectionId: String)
    fun onNotificationRemoved(
        removedNotification: AncsRemovedNotification,
        connectionId: String
    )
}
