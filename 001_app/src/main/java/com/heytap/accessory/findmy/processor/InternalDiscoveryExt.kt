/*
 * Converts between models: Result values become SealedResult, client requests become FindmyClient
 * with the caller's package taking precedence, and discovered devices become internal results.
 */
package com.heytap.accessory.findmy.processor

import com.heytap.accessory.findmy.result.ErrorCode
import com.heytap.accessory.findmy.result.ResultCode
import com.heytap.accessory.findmy.result.SealedResult
import findmy3.FindmyDiscoveredResult
import findmymodel.ClientRequest
import findmymodel.DeviceData
import findmymodel.DeviceDataInfo
import findmymodel.FindmyClient
import findmymodel.FindmyResult

/**
 * This when has no else, so a new RequestScope case needs its own branch here.
 */
fun RequestScope.getErrorCode(): ErrorCode = when (this) {
    RequestScope.DISCOVERY -> ErrorCode.ERROR_CODE_FOR_DISCOVERY
}

// A success is encoded by the transform; a failure carries the scope's error code.
inline fun <reified T> Result<T>.mapToSealedResult(
    scope: RequestScope,
    transform: (T) -> ByteArray? = { null },
): SealedResult {
    if (isSuccess) {
        // getOrThrow cannot throw here because isSuccess was checked. With the default transform,
        // data is null.
        val byteArray = transform(getOrThrow())
        return SealedResult(ResultCode.SUCCESS, data = byteArray)
    }
    // For any failure exceptionOrNull is non-null. For example, a failure holding
    // IllegalStateException("x") gives ERROR with the scope's code and message "x".
    return when (val e = exceptionOrNull()) {
        null -> SealedResult(ResultCode.UNKNOWN)
        else -> SealedResult(ResultCode.ERROR, errorCode = scope.getErrorCode(), message = e.message)
    }
}

/**
 * This is infix, so callers write request toFindmyClient pkg. A null callingPackage falls back to
 * the request's own packageName.
 */
infix fun ClientRequest.toFindmyClient(callingPackage: String?): FindmyClient {
    return FindmyClient(
        callingPackage ?: this.packageName, this.clientId, this.clientName,
    )
}

fun DeviceData.toInternalDeviceData(): DeviceDataInfo = DeviceDataInfo(
    this.deviceId, this.model, this.deviceType,
)

fun FindmyDiscoveredResult.toInternalFindmyResult(): FindmyResult = FindmyResult(
    name = this.name,
    address = this.address,
    deviceDataInfo = this.deviceDataInfo,
)
