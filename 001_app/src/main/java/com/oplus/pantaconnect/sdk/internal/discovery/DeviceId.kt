package com.oplus.pantaconnect.sdk.internal.discovery

internal fun String.isValidDeviceId(): Boolean {
    // Valid only when the decoded array is exactly 6 bytes long.
    return this.hexStrToByteArrayOrEmpty().size == DEVICE_ID_LENGTH
}

private const val DEVICE_ID_LENGTH = 3 * 2
