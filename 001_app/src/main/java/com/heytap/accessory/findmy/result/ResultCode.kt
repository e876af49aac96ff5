package com.heytap.accessory.findmy.result

/** How a findmy request ended: SealedResult carries it back to the SDK. */
enum class ResultCode {
    SUCCESS,
    ERROR,
    UNKNOWN,
}
