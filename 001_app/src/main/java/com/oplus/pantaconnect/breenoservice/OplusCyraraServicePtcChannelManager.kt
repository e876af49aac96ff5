package com.oplus.pantaconnect.breenoservice

import com.oplus.peldato.breenoservice.WakeupCallback

import app.codec.CommonUtils
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import app.contract.DiscoveryClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.listener2.ServiceResolvedListener
import deviceid.LocalDeviceId
import discovery.usecase.publishService
import discovery.usecase.registerServiceListener
import discovery.usecase.stopPublishService
import java.util.concurrent.atomic.AtomicBoolean

class OplusCyraraServicePtcChannelManager(
    client: DiscoveryClient,
    private val sink: WakeupCallback
) {
    /**
     * Read by the listeners and QueryResultCallback to choose what to announce and whether to
     * accept query results.
     */
    private val started = AtomicBoolean(false)

    // device id bytes that prefix the published payload
    private val headerData = lazy { LocalDeviceId.getProtocolDeviceId() }.value.deviceId

    // header followed by up to 12 payload bytes
    private val mergedData =
        ByteArray(headerData.size + 12)

    private val chan = OplusCyraraServicePtcChannelImpl().apply { session = client }.also {
        CyraraLogger.logDebug(TAG, "ServiceChannelManager initialized")
    }
    private val lanListener = CyraraServiceListener("LAN").apply {
        CyraraLogger.logDebug(TAG, "Lan ServiceListener created")
    }
    private val btListener = CyraraServiceListener("BT").apply {
        CyraraLogger.logDebug(TAG, "Bluetooth ServiceListener created")
    }

    private val connectListener = CyraraServiceListener("CONNECT").apply {
        CyraraLogger.logDebug(TAG, "Base Connect ServiceListener created")
    }

    private val queryCallback = QueryResultCallback().apply {
        CyraraLogger.logDebug(TAG, "Bluetooth CyraraQueryResultCallback created")
    }

    suspend fun publishService2(data: ByteArray, duration: Long, freq: Int): Any? = try {
        CyraraLogger.logInfo(TAG, "publishService() started")

        val serviceInfo = ServiceInfo(
            "CrossWakeup",
            data
        )
        CyraraLogger.logInfo(TAG, "ServiceInfo created: id=${serviceInfo.serviceId}, data=${data.size} bytes")

        val options = ServicePublishOptions(
            duration = duration,
            interval = freq,
            null,
            screenOffDiscoverable = true,
            keepLastPubService = false
        ).apply {
            publishType = StrategyType.LAN
        }
        CyraraLogger.logInfo(TAG, "Publish options: duration=${options.duration}, freq=${options.interval}, screenOffDiscoverable=${options.screenOffDiscoverable}")


        val serviceInfo1 = ServiceInfo(
            "CrossWakeup",
            data
        )
        CyraraLogger.logInfo(TAG, "ServiceInfo created: id=${serviceInfo1.serviceId}, data=${data.size} bytes")

        val options1 = ServicePublishOptions(
            duration = duration,
            interval = freq,
            null,
            screenOffDiscoverable = true,
            keepLastPubService = false,
            screenOnDiscoverable = true
        ).apply {
            publishType = StrategyType.BLE
        }
        CyraraLogger.logInfo(TAG, "Publish options: duration=${options1.duration}, freq=${options1.interval}, screenOffDiscoverable=${options1.screenOffDiscoverable}")


        // LAN is published before BLE; if the LAN call throws, the BLE publish is skipped and the
        // exception is rethrown after logging.
        val result = chan.session?.publishService(serviceInfo, options, null)
        val result1 = chan.session?.publishService(serviceInfo1, options1, null)
        
        CyraraLogger.logInfo(TAG, "publishService() completed. Result Lan : ${result?.getOrNull() ?: "null"} , Result BT : ${result1?.getOrNull() ?: "null"}")

        // Returns null when the session is null or either call returned null; mergeResults runs
        // only when both results exist.
        result1?.let {
            result?.let {
                // A -1 from either publish becomes success(false), not a failure, while a failed
                // Result stays failed through map.
                mergeResults(result1.map { it != -1 }, result.map { it != -1 })
            }
        }

    } catch (e: Exception) {
        // Only the message is logged; the exception is rethrown so a launching scope sees the
        // failure.
        CyraraLogger.logWarning(TAG, e.message)
        throw e
    }

    suspend fun queryRemoteServiceInfo2(): Any? = try {
        CyraraLogger.logInfo(TAG, "queryRemoteServiceInfo() started")

        val options = FusionServiceDiscOptions(
            discoveryType = StrategyType.BASED_CONNECT,
        )
        CyraraLogger.logInfo(TAG, "FusionServiceDiscOptions created")

        val result = chan.queryRemoteServiceInfo(
            serviceName = "CrossWakeup",
            options = options,
            callback = queryCallback
        )
        CyraraLogger.logInfo(TAG, "queryRemoteServiceInfo() completed. Result: ${result?.getOrNull() ?: "null"}")

        result

    } catch (e: Exception) {
        CyraraLogger.logWarning(TAG, e.message)
        throw e
    }

    suspend fun registerPersistentListener2(): Any? = try {
        CyraraLogger.logInfo(TAG, "registerPersistentListener() started")


        val options = FusionServiceDiscOptions(
            discoveryType = StrategyType.BASED_CONNECT,
        )
        CyraraLogger.logInfo(TAG, "FusionServiceDiscOptions: discoveryType=${options.discoveryType}")

        val result = chan.session?.registerServiceListener(
            "CrossWakeup", options, connectListener
        )

        CyraraLogger.logInfo(TAG, "registerServiceListener() completed. Result BaseConnect: ${result?.getOrNull() ?: "null"}")

        result

    } catch (e: Exception) {
        CyraraLogger.logWarning(TAG, e.message)
        throw e
    }

    suspend fun registerServiceListener2(duration: Long): Any? = try {
        CyraraLogger.logInfo(TAG, "registerServiceListener() started")


        val options = FusionServiceDiscOptions(
            discoveryType = StrategyType.LAN,
            duration = duration,
            isContinue = true,
            scanBtDevice = ScanCallbackType.ALL_MATCHES,
        )
        CyraraLogger.logInfo(TAG, "FusionServiceDiscOptions: discoveryType=${options.discoveryType}")

        // The BLE options pass 100 positionally as the third parameter; the LAN options leave it
        // at its default.
        val options1 = FusionServiceDiscOptions(
            discoveryType = StrategyType.BLE,
            duration = duration,
            100,
            isContinue = true,
            scanBtDevice = ScanCallbackType.ALL_MATCHES,
            )
        CyraraLogger.logInfo(TAG, "FusionServiceDiscOptions: discoveryType=${options1.discoveryType}")


        val result = chan.session?.registerServiceListener(
            "CrossWakeup", options, lanListener
        )

        val result1 = chan.session?.registerServiceListener(
            "CrossWakeup", options1, btListener
        )

        CyraraLogger.logInfo(TAG, "registerServiceListener() completed. Result Lan: ${result?.getOrNull() ?: "null"} , Result BT: ${result1?.getOrNull() ?: "null"}")

        result1?.let {
            result?.let {
                // Registration results are already Result<Boolean> and are merged without mapping,
                // BLE first, LAN second.
                mergeResults(result1, result)
            }
        }

    } catch (e: Exception) {
        CyraraLogger.logWarning(TAG, e.message)
        throw e
    }

    suspend fun stopPublishService2(): Any? = try {
        CyraraLogger.logInfo(TAG, "stopPublishService started")

        val result = chan.session?.stopPublishService("CrossWakeup", StrategyType.LAN)
        val result1 = chan.session?.stopPublishService("CrossWakeup", StrategyType.BLE)
        CyraraLogger.logInfo(TAG, "stopPublishService() completed. Result Lan : ${result?.getOrNull() ?: "null"} , Result BT : ${result1?.getOrNull() ?: "null"}")


        result1?.let {
            result?.let {
                mergeResults(result1.map { it != -1 }, result.map { it != -1 })
            }
        }
    } catch (e: Exception) {
        CyraraLogger.logWarning(TAG, e.message)
        throw e
    }

    suspend fun unregisterPersistentListener2(): Any? = try {
        CyraraLogger.logInfo(TAG, "unregisterPersistentListener() started")

        val result = chan.unregisterServiceListener(StrategyType.BASED_CONNECT)
        CyraraLogger.logInfo(TAG, "unregisterServiceListener() completed. Result BaseConnect: ${result?.getOrNull() ?: "null"}")
        result

    } catch (e: Exception) {
        CyraraLogger.logWarning(TAG, e.message)
        throw e
    }

    suspend fun unregisterServiceListener2(): Any? = try {
        CyraraLogger.logInfo(TAG, "unregisterServiceListener() started")

        val result = chan.unregisterServiceListener(StrategyType.LAN)
        val result1 = chan.unregisterServiceListener(StrategyType.BLE)
        CyraraLogger.logInfo(TAG, "unregisterServiceListener() completed. Result Lan: ${result?.getOrNull() ?: "null"}, Result BT: ${result1?.getOrNull() ?: "null"}")


        result1?.let {
            result?.let {
                mergeResults(result1, result)
            }
        }
    } catch (e: Exception) {
        CyraraLogger.logWarning(TAG, e.message)
        throw e
    }


    // a successful true wins; otherwise the second result, or the failures combined
    private fun mergeResults(result1: Result<Boolean>, result2: Result<Boolean>): Result<Boolean> {
        // Callers pass the BLE result first and the LAN result second, so BLE success(true) wins;
        // BLE success(false) with LAN success(true) gives LAN's true; two failures give one
        // RuntimeException carrying both as suppressed.
        if (result1.getOrNull() == true) return Result.success(true)
        return if (result1.isFailure && result2.isFailure) {
            val error = RuntimeException("Multiple exceptions")
            // Both results are failures on this branch, so exceptionOrNull is non-null here.
            error.addSuppressed(result1.exceptionOrNull()!!)
            error.addSuppressed(result2.exceptionOrNull()!!)
            Result.failure(error)
        } else if (result2.isSuccess) {
            result2
        } else {
            // Reached only when result2 failed and result1 succeeded with false, so result2's
            // exception is returned.
            Result.failure(result2.exceptionOrNull() ?: result1.exceptionOrNull()!!)
        }
    }

    inner class CyraraServiceListener(private val type: String) : ServiceListener {
        override fun queryLocalServiceInfo(): ServiceInfo {
            CyraraLogger.logInfo("CyraraSvcListener", "queryLocalServiceInfo() requested")
            // Announces header plus 12 bytes only while started is true; otherwise a fixed 3-byte
            // payload.
            return if (started.get()) {
                CyraraLogger.logInfo("CyraraSvcListener", "Announcing CrossWakeup service : $mergedData, size: ${mergedData.size}")
                ServiceInfo("CrossWakeup", mergedData)
            } else ServiceInfo("CrossWakeup", byteArrayOf(0x01, 0x02, 0x03))
        }

        override fun onRegisterServiceStop(rescode: Int, reason: String) {
            CyraraLogger.logInfo("CyraraSvcListener", "onRegisterServiceStop()")
        }

        override fun onServiceFound(node: ServiceNode) {
            CyraraLogger.logInfo("CyraraSvcListener", "onServiceFound() callback triggered: nodeId=${node.serviceId}, serviceCount=${node.serviceInfo.serviceData?.size ?: 0}")
            // Errors from the sink cast or from the sink itself are logged and not rethrown.
            try {
                (sink as ServiceEventSink).onServiceData(
                    type,
                    node.terminalInfo.deviceId,
                    node.terminalInfo.deviceName ?: "",
                    node.serviceInfo.serviceData ?: byteArrayOf()
                )
                CyraraLogger.logInfo("CyraraSvcListener", "Callback onReceived invoked successfully")
            } catch (e: Exception) {
                CyraraLogger.logWarning("CyraraSvcListener", e.message)
            }
        }
    }

    inner class QueryResultCallback : ServiceResolvedListener {
        override fun onServiceResolved(nodeId: String, serviceInfo: ServiceInfo) {
            CyraraLogger.logInfo(TAG, "QueryResultCallback received: serviceId=${serviceInfo.serviceId}, dataSize=${serviceInfo.serviceData?.size ?: 0} bytes, deviceId=$nodeId")
            CyraraLogger.logVerbose("onQueryServiceReceived, receivedData: " + serviceInfo.serviceData?.contentToString() + " , id : " + serviceInfo.serviceId)
            // A null payload, or a payload of any size other than header plus 12 bytes, is logged
            // and dropped before the started check.
            if (serviceInfo.serviceData?.size != mergedData.size) {
                CyraraLogger.logWarning(TAG, "QueryResultCallback received invalid data")
                return
            }
            if (!started.get()) return
            
            val receivedData = serviceInfo.serviceData!!
            // the payload starts with the sender's device id; only accept it from that device
            val remoteId = receivedData.copyOfRange(0, headerData.size).joinToString("") { "%02x".format(it) }
            if (remoteId != nodeId) return
            
            // Only the 12 bytes after the header reach the sink; the sink cast below is not caught
            // here, so a sink that is not a ServiceEventSink throws out of this callback.
            val content = receivedData.copyOfRange(headerData.size, mergedData.size)
            (sink as ServiceEventSink).onServiceData(
                "CONNECTED",
                nodeId,
                "unknown",
                content
            )
        }
    }

    fun launchPublishService(
        data: ByteArray,
        duration: Long,
        freq: Int,
        scope: CoroutineScope
    ) {
        CyraraLogger.logInfo(TAG, "Launching publishService, data size: ${data.size} bytes")
        // Rejects more than 12 bytes with IllegalArgumentException before mergedData is touched,
        // so the minOf below always equals data.size.
        require(data.size <= 12) { "Input data exceeds maximum allowed size (12 bytes)" }
        headerData.copyInto(mergedData, 0, 0, headerData.size)
        // A shorter input has the bytes after it set to zero.
        data.copyInto(mergedData, headerData.size, 0, minOf(data.size, 12))
        mergedData.fill(0, headerData.size + data.size, mergedData.size)
        started.set(true)
        // The published payload is data itself; mergedData is what the listeners announce and what
        // incoming query results are measured against.
        scope.launch { publishService2(data, duration, freq) }
    }

    fun launchStopPublishService(scope: CoroutineScope) {
        CyraraLogger.logInfo(TAG, "Launching stop publishService")
        scope.launch { stopPublishService2() }
        started.set(false)
        // Runs as soon as the stop is launched, not after it completes, so a listener queried in
        // between can announce an all-zero mergedData.
        mergedData.fill(0)
    }

    companion object {
        private const val TAG = "OplusCyraraServicePtcChannelManager"
    }
}
