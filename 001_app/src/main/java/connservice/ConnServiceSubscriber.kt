/*
 * Receives messages on a DBS topic, Base64-decodes their payloads and hands the bytes and sender
 * to the current DeviceEventListener. It also handles reachability changes. Unreachable devices
 * are reported offline. Reachable ones get a JSON payload with code 16003, sent through a
 * ListenerProxy. setListener subscribes the topic and registers the reachability listener once,
 * guarded by the subscribed flag; start reverses that only if the flag is set. All services come
 * lazily from the container resolvers, so resolution failures surface as exceptions that
 * setListener and start catch and report.
 */
package connservice

import android.os.Bundle
import android.os.Process
import com.google.gson.JsonObject
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.ONetTopic
import app.connection4.DisplayDeviceMapper
import app.contract.AdvertiseConverter
import datasync.StateListener
import encoding.ByteCodec
import encoding.Encoding
import app.device.event.DeviceEventListener
import app.device.event.DeviceEventSource
import app.device.event.DeviceOfflineEvent
import util.AddressFormatter
import app.hex.bytesToHex
import app.log5.DiscLog
import java.util.Base64
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "ConnServiceSubscriber"

internal class ConnServiceSubscriber(topicName: String) : DeviceEventSource {

    companion object {

        /**
         * One shared subscriber on topic "CSDP", built on first access.
         */
        val instance: ConnServiceSubscriber by lazy {
            ConnServiceSubscriber("CSDP")
        }
    }

    private val pid = Process.myPid()

    /**
     * True once setListener has claimed the subscription; reset on a failure there and cleared by
     * start.
     */
    private val subscribed = AtomicBoolean(false)

    private val messageListener = object : DbsCallback {
        override fun onEvent(data: Bundle, event: String) {
            DiscLog.logErrorWithTag(TAG, "onEventChange, event=$event")
            if (event == "state_msg_received") {
                // Events without a message, a sender or a String payload are dropped silently.
                val message = data.getParcelable<DbsMessage>("key_msg") ?: return
                val fromDevice = message.fromDevice ?: return
                val payload = message.payload as? String ?: return
                // java.util.Base64 throws IllegalArgumentException on malformed input, which
                // leaves onEvent uncaught; with no listener set yet, decoded bytes are discarded.
                Base64.getDecoder().decode(payload)?.let {
                    DiscLog.logErrorWithTag(
                        TAG,
                        "pid=$pid, subscribe=${ByteCodec.encode(it, 0, it.size, Encoding.Default)}"
                    )
                    listener?.onMessage(fromDevice, it)
                }
            }
        }
    }

    private val options = Bundle().apply {
        // The callback's hash is the shared id, so subscribe and unsubscribe carry the same
        // options.
        putInt("options_key_customized_id", messageListener.hashCode())
    }

    private val topic = ONetTopic(topicName).apply {
        setQosOption(linkedMapOf("single_device_single_sub" to "false"))
    }

    /**
     * Resolved only on first use, which happens when a device becomes reachable.
     */
    private val busService = lazy(SubscriberBusResolver)

    private val reachableListener = object : StateListener {
        override fun onStateChanged(token: String, isReachable: Boolean) {
            DiscLog.logErrorWithTag(TAG, "onReachableStateChange, onetId=$token, isReachable=$isReachable")
            if (!isReachable) {
                token ?: return
                // If the token does not parse to a device id, the method returns before any
                // logging or sending.
                val deviceId = AdvertiseConverter.parseDeviceIdOrNull(token) ?: return
                listener?.onDeviceOffline(DeviceOfflineEvent(deviceId))
            }
            // send 16003 d2d message
            val deviceInfo = lazy(DeviceInfoResolver)
            val account = lazy(AccountInfoResolver)
            // Hex device id parsed from the token, or "" when parsing fails.
            val protocolId = (token?.let { AdvertiseConverter.parseDeviceIdOrNull(it) })
                ?.deviceIdHex ?: ""
            val accountHash = DisplayDeviceMapper.accountDigestLazy.value
                .getAccountHash().bytesToHex()
            // Falls back to "" when no duid is available.
            val randomId = account.value.getDuid() ?: ""
            val id = deviceInfo.value.id
            DiscLog.logWarningWithTag(
                TAG,
                "sendD2dMessage payload: randomId=${randomId}, " +
                        "switch=1, " +
                        "localDeviceId=${AddressFormatter.format(id)}, " +
                        "accountHash=${accountHash}, " +
                        "isLogTriggered= false, " +
                        "protocolDeviceId=${protocolId}, " +
                        "isReachable=${isReachable}"
            )
            if (isReachable) {
                // Yields JSON such as
                // {"randomid":"r","switch":1,"device_id":"d","account_hash":"h","is_log_triggered":false}.
                val message = JsonObject().also {
                    it.addProperty("randomid", randomId)
                    it.addProperty("switch", 1)
                    it.addProperty("device_id", id)
                    it.addProperty("account_hash", accountHash)
                    it.addProperty("is_log_triggered", false)
                }
                busService.value.forwardError(
                    16003, protocolId,
                    "16003", message.toString()
                )
                DiscLog.logWarningWithTag(TAG, "sendConnectMessage success")
            } else {
                DiscLog.logWarningWithTag(TAG, "skip sendD2dMessage due to disconnect")
            }
        }
    }

    /**
     * Volatile so callbacks on other threads see the listener most recently set.
     */
    @Volatile
    private var listener: DeviceEventListener? = null

    override fun setListener(listener: DeviceEventListener) {
        val holder = lazy(PublisherDbsResolver)
        val channel = lazy(PublisherBusResolver)
        val success = try {
            // First call flips false to true and subscribes. Later calls skip straight to
            // replacing the listener. A throw resets the flag so the next call retries.
            if (subscribed.compareAndSet(false, true)) {
                holder.value.service?.subscribe(pid, listOf(topic), options, messageListener)
                channel.value.listener?.onPeerSessionClosed(reachableListener, emptyList())
            }
            // Resolved even when the subscription was skipped, so a missing holder still yields
            // null and the error report.
            holder.value
        } catch (e: Error) {
            subscribed.set(false)
            null
        } catch (e: Exception) {
            subscribed.set(false)
            null
        }
        if (success == null) {
            DiscLog.reportErrorWithTag(TAG, "Create subscriber error.")
        }
        // The listener is stored even when subscribing failed.
        this.listener = listener
    }

    override fun start() {
        val holder = lazy(SubscriberDbsResolver)
        val channel = lazy(SubscriberChannelResolver)
        try {
            // Runs only after a successful setListener claim. The flag is cleared before the
            // calls, so a throw here leaves it false.
            if (subscribed.compareAndSet(true, false)) {
                holder.value.service?.unsubscribe(pid, listOf(topic), options, messageListener)
                channel.value.listener?.onPeerSessionOpened(reachableListener, emptyList())
            }
        } catch (e: Error) {
            DiscLog.reportErrorWithTag(TAG, "Start subscriber error.")
        } catch (e: Exception) {
            DiscLog.reportErrorWithTag(TAG, "Start subscriber error.")
        }
    }
}
