/*
 * Public entry points for pairing and for reading peer details from an agent. Pairing and
 * cancelling create a fresh DeviceConnectionClient per call and run it through
 * CompletableFuture.supplyAsync, so the calling thread never waits on the IPC. The two info
 * readers decode the agent's ExtensionArgs.args as DeviceInfo3 or DeviceInfo2 and map the fields
 * into RealRemoteDevice or RealRemoteService. They return null when extensions is not an
 * ExtensionArgs or the bytes don't parse.
 */
package com.oplus.pantaconnect.sdk.internal.connection

import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.internal.discovery.RemoteDevice
import com.oplus.pantaconnect.sdk.internal.discovery.RemoteService
import com.oplus.pantaconnect.sdk.internal.discovery.toDeviceType
import com.oplus.pantaconnect.sdk.internal.internal.RealRemoteDevice
import com.oplus.pantaconnect.sdk.internal.internal.RealRemoteService
import device.DeviceInfo3 as DeviceInfo
import device.DeviceInfo2
import java.util.concurrent.CompletableFuture

/** The connection calls of the SDK, which their callers name as DeviceConnections.x. */
object DeviceConnections {
/**
 * Runs on the default async executor and returns at once. The future is dropped, so the caller
 * sees neither completion nor errors.
 */
fun cancelPair(agent: Agent, options: DeviceConnectOptions) {
    CompletableFuture.supplyAsync {
        val deviceConnectionClient = getDeviceConnectionClient()
        deviceConnectionClient.cancelPair(agent, options)
    }
}

fun getRemoteDeviceInfo(agent: Agent): RemoteDevice? {
    val extensionArgs = agent.extensions as? ExtensionArgs
    var device: RemoteDevice? = null
    if (extensionArgs != null) {
        val device2 = extensionArgs.args
        if (device2 != null) {
            try {
                val deviceInfo = DeviceInfo.parseFrom(device2)
                if (deviceInfo != null) {
                    device = toRemoteDevice(deviceInfo)
                }
            } catch (e: InvalidProtocolBufferException) {
                // device is still null here, because it is assigned only after a successful parse.
                return device
            }
        }
    }
    return device
}

/**
 * Follows the same flow as getRemoteDeviceInfo, but decodes the same args bytes as DeviceInfo2.
 */
fun getRemoteServiceInfo(agent: Agent): RemoteService? {
    val extensionArgs = agent.extensions as? ExtensionArgs
    var device: RemoteService? = null
    if (extensionArgs != null) {
        val device2 = extensionArgs.args
        if (device2 != null) {
            try {
                val deviceInfo = DeviceInfo2.parseFrom(device2)
                if (deviceInfo != null) {
                    device = toRemoteService(deviceInfo)
                }
            } catch (e: InvalidProtocolBufferException) {
                return device
            }
        }
    }
    return device
}

/**
 * 进行设备配对
 */
fun openDeviceConnection(
    agent: Agent,
    options: DeviceConnectOptions
): CompletableFuture<PairResult> {
    // Ties up a pool thread in get() until the IPC callback completes startPair's future.
    return CompletableFuture.supplyAsync {
        val deviceConnectionClient = getDeviceConnectionClient()
        val future = deviceConnectionClient.startPair(agent, options)
        // A failed pair makes get() throw ExecutionException, which supplyAsync wraps in a
        // CompletionException on the returned future. A cancelled pair still completes normally
        // with isCancelled set.
        future.get()
    }
}

}

/**
 * Passes the DeviceInfo3 fields positionally into RealRemoteDevice, converting deviceType with
 * toDeviceType.
 */
private fun toRemoteDevice(deviceInfo: DeviceInfo): RemoteDevice {
    return RealRemoteDevice(
        deviceInfo.protocolDeviceId,
        deviceInfo.tempId,
        deviceInfo.deviceType.toDeviceType(),
        deviceInfo.modelId,
        deviceInfo.displayName
    )
}

/**
 * accountHash and serviceData are copied out of their ByteStrings into plain byte arrays, and
 * deviceType goes through toDeviceType.
 */
private fun toRemoteService(info: DeviceInfo2): RemoteService {
    return RealRemoteService(
        hostAddress = info.hostAddress,
        protocolDeviceId = info.protocolDeviceId,
        hostName = info.hostName,
        displayName = info.displayName,
        deviceType = info.deviceType.toDeviceType(),
        accountHash = info.accountHash.toByteArray(),
        serviceData = info.serviceData.toByteArray(),
        distance = info.distance,
        roleIntent = info.roleIntent
    )
}
