/*
 * Names the Bundle keys for a service node and for its nested service-info, terminal-info and
 * identity bundles. Bundle.toServiceNode reads a node back through these same keys.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

object ServiceNodeBundleKeys {
    const val STRATEGY_TYPE = "strategyType"
    const val SERVICE_INFO = "serviceInfo"
    const val TERMINAL_INFO = "terminalInfo"
    const val SERVICE_ID = "serviceId"
    const val SERVICE_DATA = "serviceData"
    const val DEVICE_ID = "deviceId"
    const val DEVICE_NAME = "deviceName"
    const val DEVICE_TYPE = "deviceType"
    const val CONNECT_STATE = "connectState"
    const val IDENTITY = "identity"
    const val ACCOUNT_HASH = "accountHash"
    const val ACCOUNT_GROUP = "accountGroup"
    const val CONTACT_HASH = "contactHash"
    const val DEVICE_ADDRESS = "deviceAddress"
    const val RSSI = "rssi"
}
