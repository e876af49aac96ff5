/*
 * Receives DBS events and, on a sub-availability event, rebuilds the subscriber's callback list.
 * It keeps only the entries whose topic name matches the subscriber's topicName. The new list
 * replaces the contents of topicSubscriber.callbacks, and then every registered listener is told
 * about it. All other event names are logged and ignored.
 */
package devicemanagement

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.ONetTopic
import devicemanager.DeviceManagerLog
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

internal class DeviceManagerPublisher(
    private val topicSubscriber: DeviceManagerPublisher2
) : DbsCallback {

    override fun onEvent(extra: Bundle, event: String) {
        DeviceManagerLog.debug("DeviceManagerPublisher", "onEventChange, [event=$event] extra=$extra}")
        // Only this event name changes state. Every other event just produces the debug log.
        if (event == "state_sub_available") {
            val newAvailableSubs = ArrayList<Any>()
            @Suppress("UNCHECKED_CAST")
            val subs = extra.getSerializable("key_sub") as? ConcurrentHashMap<ONetTopic, List<Any>>
            // Several topics can share the subscriber's name. Their lists are concatenated in map
            // iteration order.
            subs?.filterKeys { key -> key.name == topicSubscriber.topicName }
                ?.values?.forEach { list -> newAvailableSubs.addAll(list) }
            
            DeviceManagerLog.debug("DeviceManagerPublisher", "new availableSubs: $newAvailableSubs")
            
            // The contents are replaced in place, so anything holding a reference to callbacks
            // sees the new entries.
            topicSubscriber.callbacks.clear()
            topicSubscriber.callbacks.addAll(newAvailableSubs)

            // Each listener receives the same list object that was just built.
            topicSubscriber.listeners.forEach { listener ->
                listener.onStateChanged(newAvailableSubs)
            }
        }
    }
}
