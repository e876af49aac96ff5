/*
 * Starts and stops connect-scope service discovery per client by broadcasting query packets. A
 * start request is validated through DiscoverRequestMapper and recorded as a fresh ConnectCallback
 * under its client. It is then answered with a query carrying this device's protocol id and name,
 * and each later onResult sends the same query again. create() installs a DiscoveryListener on the
 * subscriber, which passes device-offline events to the BLE environment.
 */
package torvelin

import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.SchedulerEvent
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.device.event.DeviceEventListener
import utils.CommonUtils
import app.listener2.DiscoveryOptions2
import app.log5.DiscLog
import app.service.api.ResultListener
import app.service.api.ServiceDispatcher
import app.ble3.BleEnvironment
import deviceid.LocalDeviceId
import encoding.DiscoveryLog
import packet.QueryingPayload
import packet.ServicePacket
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import java.util.concurrent.ConcurrentHashMap

internal class ConnDiscover(
    internal val sender: ConnServicePublisher,
    private val registry: ConnServiceSubscriber,
    internal val notifier: BleEnvironment,
) : ServiceDispatcher, ResultListener {

    /**
     * The second Result of each pair is checked on every start, and a failed one aborts the start
     * with its exception.
     */
    private val validators: MutableList<Pair<Result<*>, Result<*>>> = mutableListOf()

    /**
     * Holds one entry per active client; a repeated start replaces the entry, and stopping removes
     * it.
     */
    private val tasks = ConcurrentHashMap<DiscoveryClient, ConnectCallback>()

    private val listener: Lazy<DeviceEventListener>

    init {
        listener = lazy {
            DiscoveryListener(this)
        }
    }

    /**
     * Any incoming result triggers a fresh query instead of being stored here.
     */
    override fun onResult(result: NamingService) {
        this.sendQuery()
    }

    private fun sendQuery() {
        DiscLog.logErrorWithTag(TAG, "publishQueryingPacket.")
        val payload = QueryingPayload(
            LocalDeviceId.getProtocolDeviceId(), CommonUtils.getDeviceName()
        )
        val bytes = ServicePacket(payload).pack()
        this.sender.onData(bytes)
    }

    override fun create() {
        this.registry.setListener(this.listener.value)
    }

    override fun release() {
        this.registry.start()
    }

    /**
     * The mapped NamingService is only logged. What is kept per client is a new ConnectCallback,
     * and a query goes out on every successful start.
     */
    override suspend fun dispatchRequest(options: DiscoveryOptions2): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(TAG, "startDiscovery client=${options.client}")
        val mapped = DiscoverRequestMapper.toRequest(options)
        val error = mapped.exceptionOrNull()
        if (error == null) {
            val task = mapped.getOrThrow()
            DiscoveryLog.logVerboseTagged(TAG, "startDiscovery client=${options.client}, serviceName=${(task.serviceInstance.serviceInfo as ServiceInfo2).serviceName}")
            for ((_, second) in this.validators) {
                val validationError = second.exceptionOrNull()
                if (validationError != null) {
                    return Result.failure(validationError)
                }
            }
            this.tasks[options.client] = ConnectCallback()
            this.sendQuery()
            val started = true
            DiscoveryLog.logVerboseTagged(TAG, "startDiscovery success client=${options.client}, task=$task")
            return Result.success(started)
        }

        // A mapping failure, such as a blank name, becomes INTERNAL_ERROR carrying the original
        // message.
        val message = error.message
        return Result.failure(
            ServiceException(
                ErrorCode2.INTERNAL_ERROR, message
            )
        )
    }

    /**
     * Returns 100 only when the plan event is BASED_CONNECT and the type is not
     * "DeviceDiscoveryOptions"; otherwise returns 0.
     */
    override fun getDispatchResult(options: DiscoveryOptions2): Int {
        if (options.plan.event != SchedulerEvent.BASED_CONNECT) {
            return 0
        }
        return if (options.type == "DeviceDiscoveryOptions") 0 else 100
    }

    /**
     * Unlike stopping an advertisement, this sends no packet; it only reports whether the client
     * had an entry.
     */
    override fun isDispatchable(client: DiscoveryClient): Boolean {
        val task = this.tasks.remove(client)
        task ?: return false
        DiscoveryLog.logVerboseTagged(TAG, "stopDiscovery client=${client}, task=$task")
        return true
    }

    companion object {
        private const val TAG = "ConnDiscover"
    }
}
