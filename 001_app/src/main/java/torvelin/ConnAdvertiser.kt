/*
 * Advertises this device's connect-scope services and withdraws them, keeping one task per client
 * in a concurrent map. A start request is mapped into a NamingService and stored under its client.
 * Every stored service is then broadcast through the publisher in a single announcing packet.
 * Stopping or timing out removes the task and sends a goodbye packet that names only that service.
 * create() installs the lazily built no-op listener on the subscriber.
 */
package torvelin

import app.advertise.AdvertiseOptionsBase
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.toKey
import app.contract.SchedulerEvent
import app.contract.ServiceException
import app.device.event.DeviceEventListener
import app.log5.DiscLog
import app.service.api.DeviceSessionHandler
import encoding.DiscoveryLog
import kotlinx.coroutines.delay
import packet.AnnouncingPayload
import packet.GoodbyePayload
import packet.ServicePacket
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import wire.AnnouncingPacket
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

internal class ConnAdvertiser(
    private val sender: ConnServicePublisher,
    private val registry: ConnServiceSubscriber
) : DeviceSessionHandler {

    /**
     * The first Result of each pair is checked on every start, and a failed one aborts the start
     * with its exception.
     */
    private val validators: MutableList<Pair<Result<*>, Result<*>>> = mutableListOf()

    /**
     * Keyed by client, so a second start from the same client replaces the earlier task.
     */
    private val tasks = ConcurrentHashMap<DiscoveryClient, AdvertiseTask>()

    private val listener: Lazy<DeviceEventListener>

    init {
        listener = lazy {
            NoOpListener()
        }
    }

    /**
     * Sends the publisher a goodbye that lists only this task's service key, encoded as an
     * AnnouncingPacket.
     */
    private fun sendGoodbye(task: AdvertiseTask) {
        val namingService = task.namingService
        val keys = arrayListOf(namingService.toKey())
        DiscLog.logWarningWithTag(
            TAG,
            "publishGoodbyePacket, namingServiceKey=${namingService.toKey().key}"
        )
        val payload = GoodbyePayload(keys)
        val bytes = AnnouncingPacket(payload).encode()
        this.sender.onData(bytes)
    }

    override fun create() {
        this.registry.setListener(this.listener.value)
    }

    override fun release() {
        this.registry.start()
    }

    /**
     * When timeoutMillis is positive, this suspends for the whole timeout, so the caller's
     * coroutine gets its success result only after the task has expired or been replaced. With
     * zero or a negative timeout it returns at once, and the task stays until it is stopped.
     */
    override suspend fun checkSessionActive(request: AdvertiseOptionsBase): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(TAG, "startAdvertise client=${request.client}")
        val mapped = AdvertiseRequestMapper.toRequest(request)
        val error = mapped.exceptionOrNull()
        if (error != null) {
            // Mapping errors, such as an invalid name, are rewrapped as INTERNAL_ERROR, keeping
            // only the message.
            return Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR, error.message
                )
            )
        }
        val namingService = mapped.getOrThrow()
        for ((first) in this.validators) {
            val validationError = first.exceptionOrNull()
            if (validationError != null) {
                return Result.failure(validationError)
            }
        }
        val task = AdvertiseTask(request.client, namingService)
        this.tasks[request.client] = task
        if (!this.tasks.isEmpty()) {
            val namingServices = this.tasks.entries.mapNotNull { (_, task) ->
                task.namingService?.let { namingService ->
                    return@mapNotNull namingService
                }
                null
            }.toList()
            // The announcement is rebuilt from all current tasks, not just the new one; for
            // example, two clients advertising give a payload with two services.
            val payload = AnnouncingPayload(namingServices)
            DiscLog.logWarningWithTag(
                TAG,
                "publishAnnouncingPacket, namingServices=${
                    Arrays.toString(namingServices.map { it.toKey().toString() }
                        .toTypedArray())
                }"
            )
            val bytes = ServicePacket(payload).pack()
            this.sender.onData(bytes)
        }
        val started = true
        val result = Result.success(started)
        val timeoutMillis = request.timeoutMillis
        DiscoveryLog.logVerboseTagged(
            TAG, "startAdvertise success client=${request.client}" +
                    ", namingService=${task.namingService}" +
                    ", timeoutMillis=$timeoutMillis"
        )
        if (timeoutMillis <= 0) {
            return result
        }
        delay(timeoutMillis)
        // Only expire the task if it has not been replaced by a newer one for the same client.
        val current = tasks[task.client]
        if (current != null) {
            // AdvertiseTask does not override hashCode, so this compares the stored task with the
            // one this call created by identity hash.
            if (current.hashCode() == task.hashCode()) {
                val removed = tasks.remove(task.client)
                if (removed != null) {
                    DiscoveryLog.logVerboseTagged(TAG, "timeoutConnAdvertisingTask client=${removed.client}")
                    sendGoodbye(removed)
                }
            } else {
                DiscLog.logErrorWithTag(
                    TAG,
                    "timeoutConnAdvertisingTask ignore, currentTaskCreatedTime=${current.createdTime}, pastTaskCreatedTime=${task.createdTime}"
                )
            }
        }
        return result
    }

    /**
     * Returns 100 only for a BASED_CONNECT plan whose type is not "DeviceAdvertiseOptions"; every
     * other request gets 0.
     */
    override fun getSessionState(request: AdvertiseOptionsBase): Int {
        if (request.plan.event != SchedulerEvent.BASED_CONNECT) {
            return 0
        }
        return if (request.type == "DeviceAdvertiseOptions") 0 else 100
    }

    /**
     * Stops a client's advertising by removing its task and sending a goodbye. Returns false, and
     * sends nothing, if the client had no task.
     */
    override fun isSessionReady(client: DiscoveryClient): Boolean {
        val task = this.tasks.remove(client)
        task ?: return false
        DiscLog.logWarningWithTag(
            TAG,
            "stopAdvertise, client=$client, namingService=${task.namingService}"
        )
        sendGoodbye(task)
        return true
    }

    companion object {
        private const val TAG = "ConnAdvertiser"
    }

}
