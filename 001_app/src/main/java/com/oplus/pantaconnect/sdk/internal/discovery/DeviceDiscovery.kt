/*
 * Turns the SDK's device advertising and scanning options into protobuf requests and starts them
 * through a Discovery. startDeviceAdvertising and startDeviceDiscovery first validate their
 * options and return an already failed future on bad input. They then build a ConnectConfig or
 * ScanRequest with the matching toParams overload, store it in the DeviceDiscoverySdkExtension map
 * under the fixed service ID, and only then call Discovery. Extension mappers convert each public
 * enum into its protobuf or integer form, and toDeviceType reverses the device class mapping. For
 * advertising, raw connection events arrive as a name plus bytes and are decoded and routed to
 * typed ConnectionLifecycleCallback methods.
 */
@file:JvmName("DeviceDiscovery")

package com.oplus.pantaconnect.sdk.internal.discovery

import androidx.annotation.VisibleForTesting
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.Discovery
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import com.oplus.pantaconnect.sdk.internal.connection.ConnectionLifecycleCallback
import com.oplus.pantaconnect.sdk.internal.internal.RealConnectionInfo
import connection.ConnectionInfo2 as PairConnectionInfo
import device.ConnectConfig
import device.ScanRequest
import java.util.concurrent.CompletableFuture

/**
 * Builds the advertising ConnectConfig. Each enum option goes through its mapper, the device type
 * is reduced to its major class number, and the connect type becomes a single bit flag. Every
 * entry of reconnectDeviceIdList is appended in list order, whatever the reconnect type.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun toParams(options: DeviceAdvertisingOptions, clientId: String): ConnectConfig {
    val builder = ConnectConfig.newBuilder()
        .setClientId(clientId)
        .setConnectType(options.connectType.toAdvConnectTypeFlag())
        .setAdvertiseType(options.advertiseType.toInternalAdvertiseType())
        .setAdvertiseMode(options.advertiseMode.toInternalAdvertiseMode())
        .setDurationMillis(options.durationMillis)
        .setIsGattSlow(options.isGattSlow)
        .setIsHide(options.hide)
        .setDeviceType(options.deviceType.major())
        .setModelId(options.modelId)
        .setReconnectType(options.reconnectType.toInternalReconnectType())
        .setDiscoveryStrategy(options.discoveryStrategy.toInternalDiscoveryStrategy())
        .setIsOnlyPairConnect(options.isOnlyPairConnect)
    options.reconnectDeviceIdList.forEach {
        builder.addReconnectDeviceId(it)
    }
    return builder.build()
}

/**
 * Validation runs before anything is stored, so a rejected call returns a failed future and leaves
 * any config saved by an earlier call in place. Bad options are reported through the returned
 * future rather than thrown.
 */
internal fun startDeviceAdvertising(
    discovery: Discovery,
    options: DeviceAdvertisingOptions,
    callback: ConnectionLifecycleCallback
): CompletableFuture<Boolean> {
    // The model ID must decode from hex to exactly 3 bytes, which is six hex digits.
    if (!options.modelId.isValidModelId()) {
        return CompletableFuture<Boolean>().apply {
            completeExceptionally(
                IllegalArgumentException(
                    "modelId is invalid, must be a hexadecimal string, " +
                            "converted into a ByteArray with a length of 3"
                )
            )
        }
    }
    // The accepted range is 1 to THREE_HOURS (10,800,000 ms) inclusive: 10,800,000 passes, while
    // 10,800,001 and 0 fail.
    if (options.durationMillis <= 0 || options.durationMillis > THREE_HOURS) {
        return CompletableFuture<Boolean>().apply {
            completeExceptionally(
                IllegalArgumentException(
                    "startDeviceAdvertising failed, " +
                            "advertise duration, less than or equal to 0 or greater than three hours"
                )
            )
        }
    }
    // device IDs are only checked for the custom reconnect types
    if (options.reconnectType == ReconnectType.SILENT_CUSTOM ||
        options.reconnectType == ReconnectType.DIALOG_CUSTOM) {
        // The return inside this inline forEach leaves startDeviceAdvertising itself, so the first
        // ID that does not decode to 6 bytes ends the call. An empty list passes.
        options.reconnectDeviceIdList.forEach {
            if (!it.isValidDeviceId()) {
                return CompletableFuture<Boolean>().apply {
                    completeExceptionally(
                        IllegalArgumentException(
                            "deviceId of the device you want to connect back to is invalid, " +
                                    "must be a hexadecimal string, converted into a ByteArray with a length of 6"
                        )
                    )
                }
            }
        }
    }
    // If no SDK extension is registered, or it is not a DeviceDiscoverySdkExtension, the as? cast
    // gives null and nothing is stored, but advertising still starts.
    val advertiseParams = (PlatformInitialization.sdkExtension?.getDiscoveryExtension(DEVICE_DISCOVERY_EXTENSION_TYPE)
            as? DeviceDiscoverySdkExtension)
    // There is one entry per service ID: a later call replaces the earlier ConnectConfig, which
    // the extension hands back as bytes from advertisingOptions for this key.
    advertiseParams?.advertiseParams?.set(DEVICE_SYSTEM_SERVICE_ID, toParams(options, discovery.clientId))
    return discovery.startAdvertising(
        DEVICE_SYSTEM_SERVICE_ID,
        AdvertisingOptions(options.discoveryStrategy).apply {
            extensionType = DEVICE_DISCOVERY_EXTENSION_TYPE
        },
        object : ConnectionCallback {
            override fun onAgentConnected(agent: Agent) {
                callback.onAgentConnected(agent)
            }

            // Routes by event name, and names other than the four constants fall through the when
            // with no effect. The data is read per event as a protobuf message, as text, or not at
            // all.
            override fun onConnectionEvent(agent: Agent, eventType: String, data: ByteArray) {
                when (eventType) {
                    INTERNAL_EVENT_TYPE_CONNECTION_INITIATED ->
                        callback.onConnectionInitiated(agent)
                    INTERNAL_EVENT_TYPE_PAIR_CONNECTED -> {
                        // parseFrom throws InvalidProtocolBufferException if the bytes are not a
                        // valid message, and nothing here catches it.
                        val info = PairConnectionInfo.parseFrom(data)
                        callback.onPairConnected(
                            agent,
                            RealConnectionInfo(info.address, info.ip)
                        )
                    }
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                    INTERNAL_EVENT_TYPE_CONNECTION_AUTHENTICATION ->
                        callback.onConnectionAuthenticate(agent, String(data))
                    INTERNAL_EVENT_TYPE_PAIR_FAILED -> callback.onPairFailed(agent)
                }
            }
        }
    )
}

/**
 * Builds the ScanRequest. Because deviceTypes is a Set, each type is added once in the set's
 * iteration order, and an empty set adds no device type.
 */
private fun toParams(options: DeviceDiscoveryOptions, clientId: String): ScanRequest {
    val builder = ScanRequest.newBuilder()
        .setClientId(clientId)
        .setDurationMillis(options.durationMillis)
        .setScanMode(options.scanMode.toInternalScanMode())
    options.deviceTypes.forEach { builder.addDeviceType(it.major()) }
    return builder.setDiscoveryStrategy(options.discoveryStrategy.toInternalDiscoveryStrategy()).build()
}

/**
 * Follows the same flow as advertising, but only a non-positive duration is rejected, with no
 * upper limit. The DiscoveryCallback is passed through unchanged.
 */
internal fun startDeviceDiscovery(
    discovery: Discovery,
    options: DeviceDiscoveryOptions,
    callback: DiscoveryCallback
): CompletableFuture<Boolean> {
    if (options.durationMillis <= 0) {
        return CompletableFuture<Boolean>().apply {
            completeExceptionally(
                IllegalArgumentException(
                    "startDeviceDiscovery failed, scan duration time, less than or equal to 0"
                )
            )
        }
    }
    val discoveryParams = (PlatformInitialization.sdkExtension?.getDiscoveryExtension(DEVICE_DISCOVERY_EXTENSION_TYPE)
            as? DeviceDiscoverySdkExtension)
    // Replaces any earlier ScanRequest for this service ID; discoveryOptions serves it back as
    // bytes.
    discoveryParams?.discoveryParams?.set(DEVICE_SYSTEM_SERVICE_ID, toParams(options, discovery.clientId))
    return discovery.startDiscovery(
        DEVICE_SYSTEM_SERVICE_ID,
        DiscoveryOptions(options.discoveryStrategy).apply {
            extensionType = DEVICE_DISCOVERY_EXTENSION_TYPE
        },
        callback
    )
}

/**
 * Yields one bit per connection type, never a combination. Types not listed reach else and give 0.
 */
private fun ConnectionType.toAdvConnectTypeFlag(): Int {
    return when (this) {
        ConnectionType.SPP -> CONNECT_TYPE_BT
        ConnectionType.P2P -> CONNECT_TYPE_P2P
        ConnectionType.NETWORK_SETUP -> CONNECT_TYPE_NETWORK_CONNECT
        ConnectionType.GATT -> CONNECT_TYPE_BLE
        ConnectionType.WLAN -> CONNECT_TYPE_LAN
        ConnectionType.SPP_INSECURE -> CONNECT_TYPE_BT_INSECURE
        else -> CONNECT_TYPE_UNKNOWN
    }
}

/**
 * The when has no else, so a new DeviceType fails to compile until it is mapped. Every value
 * round-trips through toDeviceType, UNSPECIFIED included, because -82 lands in that function's
 * else branch.
 */
fun DeviceType.major(): Int {
    return when (this) {
        DeviceType.ALL -> MAJOR_CLASS_ALL
        DeviceType.SMART_WATCH -> MAJOR_CLASS_SMART_WATCH
        DeviceType.TWS_HEADPHONES -> MAJOR_CLASS_TWS_HEADPHONES
        DeviceType.NECK_MOUNTED_HEADPHONES -> MAJOR_CLASS_NECK_MOUNTED_HEADPHONES
        DeviceType.TV -> MAJOR_CLASS_SMART_TV
        DeviceType.PC -> MAJOR_CLASS_COMPUTER
        DeviceType.BRACELET -> MAJOR_CLASS_BRACELET
        DeviceType.PHONE -> MAJOR_CLASS_MOBILE_PHONE
        DeviceType.PAD -> MAJOR_CLASS_PAD
        DeviceType.MACBOOK -> MAJOR_CLASS_MACBOOK
        DeviceType.IMAC -> MAJOR_CLASS_IMAC
        DeviceType.IPHONE -> MAJOR_CLASS_IPHONE
        DeviceType.APPLE_WATCH -> MAJOR_CLASS_APPLE_WATCH
        DeviceType.UNSPECIFIED -> MAJOR_CLASS_UNKNOWN
    }
}

/**
 * Values not listed, including -82, become UNSPECIFIED.
 */
internal fun Int.toDeviceType(): DeviceType {
    return when (this) {
        MAJOR_CLASS_ALL -> DeviceType.ALL
        MAJOR_CLASS_SMART_WATCH -> DeviceType.SMART_WATCH
        MAJOR_CLASS_TWS_HEADPHONES -> DeviceType.TWS_HEADPHONES
        MAJOR_CLASS_NECK_MOUNTED_HEADPHONES -> DeviceType.NECK_MOUNTED_HEADPHONES
        MAJOR_CLASS_SMART_TV -> DeviceType.TV
        MAJOR_CLASS_COMPUTER -> DeviceType.PC
        MAJOR_CLASS_BRACELET -> DeviceType.BRACELET
        MAJOR_CLASS_MOBILE_PHONE -> DeviceType.PHONE
        MAJOR_CLASS_PAD -> DeviceType.PAD
        MAJOR_CLASS_MACBOOK -> DeviceType.MACBOOK
        MAJOR_CLASS_IMAC -> DeviceType.IMAC
        MAJOR_CLASS_IPHONE -> DeviceType.IPHONE
        MAJOR_CLASS_APPLE_WATCH -> DeviceType.APPLE_WATCH
        else -> DeviceType.UNSPECIFIED
    }
}

/**
 * Neither this mapper nor the ones below has an else branch, so adding a constant to a public enum
 * breaks the build until it is mapped one to one.
 */
private fun AdvertiseType.toInternalAdvertiseType(): device.AdvertiseType {
    return when (this) {
        AdvertiseType.DISCOVERY_MODEL_ID -> device.AdvertiseType.DISCOVERY_MODEL_ID
        AdvertiseType.FAST_PAIR_MODEL_ID -> device.AdvertiseType.FAST_PAIR_MODEL_ID
        AdvertiseType.FAST_PAIR_ACCOUNT -> device.AdvertiseType.FAST_PAIR_ACCOUNT
        AdvertiseType.FAST_PAIR_DEVICE_ID -> device.AdvertiseType.FAST_PAIR_DEVICE_ID
    }
}

private fun AdvertiseMode.toInternalAdvertiseMode(): device.AdvertiseMode {
    return when (this) {
        AdvertiseMode.LOW_LATENCY -> device.AdvertiseMode.LOW_LATENCY
        AdvertiseMode.BALANCED -> device.AdvertiseMode.BALANCED
        AdvertiseMode.LOW_POWER -> device.AdvertiseMode.LOW_POWER
    }
}

private fun ReconnectType.toInternalReconnectType(): device.ReconnectType {
    return when (this) {
        ReconnectType.SILENT_ALL -> device.ReconnectType.SILENT_ALL
        ReconnectType.SILENT_RECENT -> device.ReconnectType.SILENT_RECENT
        ReconnectType.DIALOG_ALL -> device.ReconnectType.DIALOG_ALL
        ReconnectType.DIALOG_RECENT -> device.ReconnectType.DIALOG_RECENT
        ReconnectType.DIALOG_CUSTOM -> device.ReconnectType.DIALOG_CUSTOM
        ReconnectType.SILENT_CUSTOM -> device.ReconnectType.SILENT_CUSTOM
    }
}

/**
 * The protobuf scan modes carry a SCAN_MODE_ prefix that the public names lack.
 */
private fun ScanMode.toInternalScanMode(): device.ScanMode {
    return when (this) {
        ScanMode.LOW_LATENCY -> device.ScanMode.SCAN_MODE_LOW_LATENCY
        ScanMode.BALANCED -> device.ScanMode.SCAN_MODE_BALANCED
        ScanMode.LOW_POWER -> device.ScanMode.SCAN_MODE_LOW_POWER
    }
}

// Connect type bit flags
private const val CONNECT_TYPE_BT = 1
/**
 * The flags are distinct powers of two (1, 2, 4, 8, 16, 32), though not declared in order, so they
 * can be ORed without overlap.
 */
private const val CONNECT_TYPE_P2P = 2
private const val CONNECT_TYPE_NETWORK_CONNECT = 8
private const val CONNECT_TYPE_BLE = 4
private const val CONNECT_TYPE_LAN = 16
private const val CONNECT_TYPE_BT_INSECURE = 32
private const val CONNECT_TYPE_UNKNOWN = 0
/**
 * Shares the value 1 with CONNECT_TYPE_BT.
 */
private const val CONNECT_TYPE_MINI = 1
/**
 * ORs all six flags: 1+2+4+8+16+32 = 63.
 */
private const val CONNECT_TYPE_MAX = CONNECT_TYPE_BT or CONNECT_TYPE_BT_INSECURE or
    CONNECT_TYPE_P2P or CONNECT_TYPE_LAN or CONNECT_TYPE_BLE or
    CONNECT_TYPE_NETWORK_CONNECT

// Device major class values
private const val MAJOR_CLASS_SMART_WATCH = 1
private const val MAJOR_CLASS_TWS_HEADPHONES = 3 // Tws
private const val MAJOR_CLASS_NECK_MOUNTED_HEADPHONES = 4
private const val MAJOR_CLASS_SMART_TV = 5
private const val MAJOR_CLASS_COMPUTER = 6
private const val MAJOR_CLASS_BRACELET = 7
private const val MAJOR_CLASS_MOBILE_PHONE = 8
/**
 * No constant takes 2 or 9, so toDeviceType turns those numbers into UNSPECIFIED.
 */
private const val MAJOR_CLASS_PAD = 10
private const val MAJOR_CLASS_MACBOOK = 11
private const val MAJOR_CLASS_IMAC = 12
private const val MAJOR_CLASS_IPHONE = 13
private const val MAJOR_CLASS_APPLE_WATCH = 14
private const val MAJOR_CLASS_UNKNOWN = -82 // -0x52
/**
 * Here 0 stands for ALL and is not the fallback; unknown numbers map to UNSPECIFIED instead.
 */
private const val MAJOR_CLASS_ALL = 0

/**
 * These names are matched exactly, case included, against eventType in onConnectionEvent.
 */
private const val INTERNAL_EVENT_TYPE_CONNECTION_INITIATED = "onConnectionInitiated"
private const val INTERNAL_EVENT_TYPE_PAIR_CONNECTED = "onPairConnected"
private const val INTERNAL_EVENT_TYPE_CONNECTION_AUTHENTICATION = "onConnectionAuthentication"
private const val INTERNAL_EVENT_TYPE_PAIR_FAILED = "onPairFailed"

/**
 * Serves both as the key in the extension's parameter maps and as the service ID passed to
 * Discovery, which ties the stored config to the session being started.
 */
private const val DEVICE_SYSTEM_SERVICE_ID = "com.oplus.pantaconnect.device.discovery"

/**
 * Same text as the default type of DeviceDiscoverySdkExtension. The two are written out
 * separately, so changing one means changing the other.
 */
private const val DEVICE_DISCOVERY_EXTENSION_TYPE = "device-discovery-sdk-extension-v1"

/**
 * 3 × 60 × 60 × 1000 = 10,800,000 ms, computed in Long.
 */
private const val THREE_HOURS = 3L * 60L * 60L * 1000L
