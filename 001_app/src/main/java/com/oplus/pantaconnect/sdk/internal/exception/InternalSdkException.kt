/*
 * Exception for internal SDK failures, defaulting to INTERNAL_SDK_INNER_ERROR and a generic
 * message.
 */
package com.oplus.pantaconnect.sdk.internal.exception

import com.oplus.pantaconnect.sdk.exception.SdkException

class InternalSdkException(
    code: Int = INTERNAL_SDK_INNER_ERROR,
    message: String = "Internal Unknown error!",
) : SdkException(code, message)
