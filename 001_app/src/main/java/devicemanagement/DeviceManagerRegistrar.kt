/*
 * Subscribes this process to the device-manager DBS topic and holds the listeners that
 * DeviceManagerSubscriber calls with each received state string. The subscriber reads the list
 * when an event arrives, so listeners added after init still get later events.
 */
package devicemanagement

import android.os.Bundle
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import java.util.Collections

internal class DeviceManagerRegistrar : DeviceManagerRegistrarApi {

    val listeners: MutableList<UpdateListener> = ArrayList()
    private val topic: ONetTopic = ONetTopic("DEVICEMGR_TOPIC")
    private val dbsService: Lazy<ServiceHolder> = lazy(DbsServiceLookup)
    private val pid: Int = android.os.Process.myPid()
    private val subscriber: DeviceManagerSubscriber = DeviceManagerSubscriber(this)
    private val options: Bundle = Bundle().apply { putInt("options_key_customized_id", subscriber.hashCode()) }

    @Volatile
    private var initialized: Boolean = false

    override fun addListener(listener: UpdateListener) {
        listeners.add(listener)
    }

    override fun init() {
        if (initialized) return
        dbsService.value.service?.subscribe(
            pid,
            Collections.singletonList(topic),
            options,
            subscriber
        )
        // Set even when service was null and subscribe was skipped, so later init calls do
        // nothing.
        initialized = true
    }
}
