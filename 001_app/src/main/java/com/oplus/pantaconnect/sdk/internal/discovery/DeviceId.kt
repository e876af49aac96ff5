package com.oplus.pantaconnect.sdk.internal.discovery

import app.hex.hexToBytes as hexStrToByteArrayOrEmpty

internal fun String.isValidDeviceId(): Boolean {
    // Valid only when the decoded array is exactly 6 bytes long.
    return this.hexStrToByteArrayOrEmpty().size == DEVICE_ID_LENGTH
}

/** Valid only when the text is hex that decodes to exactly 3 bytes. */
internal fun String.isValidModelId(): Boolean = this.hexStrToByteArrayOrEmpty().size == MODEL_ID_LENGTH

private const val DEVICE_ID_LENGTH = 3 * 2

private const val MODEL_ID_LENGTH = 3
