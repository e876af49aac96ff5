/*
 * Immutable value holding USB debug request fields; modelId and deviceName have defaults.
 */
package com.oplus.peldato.discovery.model

data class UsbDebugData(val method: String, val dvd: String, val modelId: String = "93CA67", val deviceName: String = "")
