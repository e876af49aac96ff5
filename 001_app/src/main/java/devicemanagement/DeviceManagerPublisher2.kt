/*
 * Sends device-manager state strings over the DBS service on one fixed topic. init registers this
 * process as publisher of that topic once, and publish builds and sends one DbsMessage per call.
 * Both calls pass the same pid, options bundle and DeviceManagerPublisher subscriber, so
 * registration and sends carry the same customized id.
 */
package devicemanagement

import android.os.Bundle
import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import devicemanager.DeviceManagerLog
import di.definition.DefinitionException
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

internal class DeviceManagerPublisher2 : DeviceManagerPublisherApi {
    val topicName: String = "DEVICEMGR_TOPIC"
    val listeners: CopyOnWriteArrayList<DeviceStateCallback> = CopyOnWriteArrayList()
    private val topic: ONetTopic = ONetTopic(topicName)
    /**
     * Resolved on the first .value, in init or publish; a missing registration throws
     * DefinitionException there, not at construction.
     */
    private val dbsService: Lazy<ServiceHolder> = lazy {
        ServiceContainer.context.registry.resolve(ServiceHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ServiceHolder::class.java.name)
    }
    private val pid: Int = android.os.Process.myPid()

    // Publishing is skipped while this is empty.
    val callbacks: ArrayList<Any?> = ArrayList()
    private val subscriber: DeviceManagerPublisher = DeviceManagerPublisher(this)
    /**
     * The customized id is the subscriber's hashCode, fixed for this instance.
     */
    private val options: Bundle = run { Bundle().apply { putInt("options_key_customized_id", subscriber.hashCode()) } }
    @Volatile
    private var initialized: Boolean = false

    override fun publish(stateMessage: String, targetSub: String?) {
        if (callbacks.isEmpty()) {
            return
        }
        val builder = DbsMessage.Builder()
        builder.topic = topic
        builder.payload = stateMessage
        // Null and empty targetSub both leave the builder's targetSub unset.
        if (!targetSub.isNullOrEmpty()) {
            builder.targetSub = targetSub
        }
        DeviceManagerLog.debug("DeviceManagerPublisher", "publish: targetSub=$targetSub message=$stateMessage")
        val holder = dbsService.value
        val message = builder.build()
        // A null service drops the message without an error.
        holder.service?.sendMessage(pid, message, options, subscriber)
    }

    override fun addCallback(callback: DeviceStateCallback) {
        listeners.add(callback)
    }

    override fun init() {
        // The flag is set only after publish (the publisher registration) returns, so a throw from it leaves it false
        // and the next call retries.
        if (initialized) {
            return
        }
        dbsService.value.service?.publish(pid, Collections.singletonList(topic), options, subscriber)
        initialized = true
    }
}
