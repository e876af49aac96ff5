package com.heytap.accessory.findmy.result

/** Which part of the service failed a findmy request (RequestScope.getErrorCode). */
enum class ErrorCode {
    ERROR_CODE_FOR_DISCOVERY,
}
