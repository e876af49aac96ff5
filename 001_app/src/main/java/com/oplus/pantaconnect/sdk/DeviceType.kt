package com.oplus.pantaconnect.sdk

/** The SDK's device kinds are the service's: the same constants and major type numbers. */
typealias DeviceType = app.contract.DeviceType2
