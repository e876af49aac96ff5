/*
 * Builds the protobuf wakeup configs that tell the other side how to launch a target component,
 * either a started or bound service, an activity or a broadcast. It also converts discovery
 * results into SDK types. Protobuf node params become a ServiceNode through parse helpers for each
 * nested message. A Bundle becomes a ServiceNode by reading the keys in ServiceNodeBundleKeys.
 * ServiceInfo goes the other way through toParam. Only the wakeup builders are public; the
 * converters are internal.
 */
@file:JvmName("ServiceNodeKt")

package com.oplus.pantaconnect.sdk.discovery.fusion

import android.os.Bundle
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.ActivityConfig
import com.oplus.pantaconnect.fusionservice.BroadcastConfig
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IdentityParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.ServiceConfig
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.fusionservice.ServiceLaunchType
import com.oplus.pantaconnect.fusionservice.ServiceNodeParams
import com.oplus.pantaconnect.fusionservice.TerminalInfoParams
import com.oplus.pantaconnect.sdk.internal.discovery.toDeviceType

/**
 * Sets only the package and action on the service config, leaving the launch type at its protobuf
 * default.
 */
fun getDefaultStartServiceWakeup(
    packageName: String,
    action: String,
): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setServiceConfig(
        ServiceConfig.newBuilder().setIntentParams(
            IntentParams.newBuilder().setPackageName(packageName).setAction(action).build()
        ).build()
    ).build()
}

/**
 * Marks the launch as a bind and passes unbindDelayMs along. The default of 60_000 ms is 60
 * seconds.
 */
fun getDefaultBindServiceWakeup(
    packageName: String,
    action: String,
    unbindDelayMs: Long = 60_000L,
): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setServiceConfig(
        ServiceConfig.newBuilder().setIntentParams(
            IntentParams.newBuilder().setPackageName(packageName).setAction(action).build()
        ).setLaunchType(ServiceLaunchType.BIND_SERVICE).setUnbindDelayMs(unbindDelayMs).build()
    ).build()
}

fun getDefaultActivityWakeup(
    packageName: String,
    action: String,
): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setActivityConfig(
        ActivityConfig.newBuilder().setIntentParams(
            IntentParams.newBuilder().setPackageName(packageName).setAction(action).build()
        ).build()
    ).build()
}

fun getDefaultBroadcastWakeup(
    packageName: String,
    action: String,
): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setBroadcastConfig(
        BroadcastConfig.newBuilder().setIntentParams(
            IntentParams.newBuilder().setPackageName(packageName).setAction(action).build()
        ).build()
    ).build()
}

/**
 * Copies the three hash fields straight across from the protobuf message.
 */
internal fun IdentityParams.parse(): Identity = Identity(
    accountHash = accountHash,
    accountGroup = accountGroup,
    contactHash = contactHash
)

internal fun ServiceInfoParams.parse(): ServiceInfo = ServiceInfo(
    serviceId = serviceId,
    serviceData = serviceData.toByteArray()
)

/**
 * connectState arrives as a ByteString and is copied into a plain array; the numeric device type
 * goes through toDeviceType.
 */
internal fun TerminalInfoParams.parse(): TerminalInfo = TerminalInfo(
    deviceId = deviceId,
    deviceName = deviceName,
    deviceType = deviceType.toDeviceType(),
    connectState = connectState.toByteArray(),
    identity = identity.parse(),
    deviceAddress = deviceAddress,
    rssi = rssi
)

/**
 * The node-level serviceId and the id inside serviceInfo are taken from separate fields. The
 * protobuf discoveryType becomes the node's strategyType.
 */
internal fun ServiceNodeParams.toServiceNode(): ServiceNode = ServiceNode(
    serviceId = serviceId,
    serviceInfo = serviceInfo.parse(),
    terminalInfo = terminalInfo.parse(),
    strategyType = discoveryType
)

/**
 * ByteString.copyFrom copies the array, so changing serviceData afterwards does not alter the
 * built params.
 */
internal fun ServiceInfo.toParam(): ServiceInfoParams = ServiceInfoParams.newBuilder()
    .setServiceId(serviceId)
    .setServiceData(ByteString.copyFrom(serviceData))
    .build()

internal fun Bundle.toServiceNode(): ServiceNode? {
    try {
        // A node with no top-level service id is rejected as a whole instead of being given a
        // default.
        val serviceId = getString(ServiceNodeBundleKeys.SERVICE_ID) ?: return null
        // Unknown ordinals map to UNRECOGNIZED
        val discoveryType = StrategyType.entries.getOrNull(getInt(ServiceNodeBundleKeys.STRATEGY_TYPE, -1))
            ?: StrategyType.UNRECOGNIZED
        // Both the service-info and terminal-info bundles are required. Either one missing makes
        // the whole result null.
        val serviceInfoBundle = getBundle(ServiceNodeBundleKeys.SERVICE_INFO) ?: return null
        // The nested service id is also required, but missing payload bytes fall back to an empty
        // array.
        val serviceInfoId = serviceInfoBundle.getString(ServiceNodeBundleKeys.SERVICE_ID) ?: return null
        val serviceInfo = ServiceInfo(
            serviceId = serviceInfoId,
            serviceData = serviceInfoBundle.getByteArray(ServiceNodeBundleKeys.SERVICE_DATA) ?: byteArrayOf()
        )
        val terminalInfoBundle = getBundle(ServiceNodeBundleKeys.TERMINAL_INFO) ?: return null
        // Apart from the required bundle itself, every terminal field is optional. Missing strings
        // become "", missing bytes become an empty array, and a missing device type reaches
        // toDeviceType as -1.
        val terminalInfo = TerminalInfo(
            deviceId = terminalInfoBundle.getString(ServiceNodeBundleKeys.DEVICE_ID) ?: "",
            deviceName = terminalInfoBundle.getString(ServiceNodeBundleKeys.DEVICE_NAME) ?: "",
            deviceType = terminalInfoBundle.getInt(ServiceNodeBundleKeys.DEVICE_TYPE, -1).toDeviceType(),
            connectState = terminalInfoBundle.getByteArray(ServiceNodeBundleKeys.CONNECT_STATE) ?: byteArrayOf(),
            identity = terminalInfoBundle.getBundle(ServiceNodeBundleKeys.IDENTITY)?.let {
                // Identity stays null when the identity bundle is absent, rather than being filled
                // with empty hashes.
                Identity(
                    accountHash = it.getString(ServiceNodeBundleKeys.ACCOUNT_HASH) ?: "",
                    accountGroup = it.getString(ServiceNodeBundleKeys.ACCOUNT_GROUP) ?: "",
                    contactHash = it.getString(ServiceNodeBundleKeys.CONTACT_HASH) ?: ""
                )
            },
            deviceAddress = terminalInfoBundle.getString(ServiceNodeBundleKeys.DEVICE_ADDRESS) ?: "",
            rssi = terminalInfoBundle.getString(ServiceNodeBundleKeys.RSSI) ?: ""
        )
        // strategyType comes from the stored int through entries.getOrNull. For example, a stored
        // value of -1 gives UNRECOGNIZED.
        return ServiceNode(
            serviceId = serviceId,
            serviceInfo = serviceInfo,
            terminalInfo = terminalInfo,
            strategyType = discoveryType
        )
    } catch (e: Exception) {
        // Any exception thrown while reading is printed and turned into null, the same result as a
        // missing required key.
        e.printStackTrace()
        return null
    }
}
