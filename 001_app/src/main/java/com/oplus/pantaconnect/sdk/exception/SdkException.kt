package com.oplus.pantaconnect.sdk.exception

/** A failure of the SDK itself, with its code and message. */
open class SdkException(val code: Int, val msg: String) : Exception(msg)
