package connservice

import android.os.Bundle
import android.os.Process
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.ONetTopic
import app.common.ConnUtils
import encoding.ByteCodec
import encoding.Encoding
import app.device.event.DataCallback
import app.log5.DiscLog
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "ConnServicePublisher"

/**
 * Sends each data block to the CSDP topic as a Base64 payload.
 */
class ConnServicePublisher : DataCallback {

    private val pid = Process.myPid()

    private val callback = ConnUtils()
    /**
     * Once set, this flag is cleared only if creating the publisher fails, so only the
     * onData call that wins the compare-and-set creates the publisher.
     */
    private val publishing = AtomicBoolean(false)
    private val options = Bundle().apply {
        // The callback's hash serves as the shared id for both the publish and sendMessage
        // calls.
        putInt("options_key_customized_id", callback.hashCode())
    }
    private val topic = ONetTopic("CSDP").apply {
        setQosOption(linkedMapOf("single_device_single_pub" to "false"))
    }

    override fun onData(data: ByteArray) {
        DiscLog.logErrorWithTag(TAG, "pid=$pid, publish=${ByteCodec.encode(data, 0, data.size, Encoding.Default)}")
        val message = DbsMessage.Builder().apply {
            this.topic = this@ConnServicePublisher.topic
            this.payload = ByteCodec.encode(data, 0, data.size, Encoding.Base64Encoding)
        }.build()
        val holder = lazy(PublisherServiceResolver)
        val success = try {
            // If resolution or publish fails here, the flag is cleared so a later call retries.
            if (publishing.compareAndSet(false, true)) {
                try {
                    val service = holder.value.service
                    if (service == null) publishing.set(false)
                    service?.publish(pid, listOf(topic), options, callback)
                } catch (e: Throwable) {
                    publishing.set(false)
                    throw e
                }
            }
            holder.value
        } catch (e: Error) {
            null
        } catch (e: Exception) {
            null
        }
        if (success != null) {
            success.service?.sendMessage(pid, message, options, callback)
        } else {
            DiscLog.reportErrorWithTag(TAG, "Create publisher error.")
        }
    }
}
