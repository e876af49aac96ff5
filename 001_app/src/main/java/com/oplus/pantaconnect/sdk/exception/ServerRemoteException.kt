package com.oplus.pantaconnect.sdk.exception

/** The service answered a request with a failure: its code and message. */
class ServerRemoteException(val code: Int, message: String?) : Exception(message)
