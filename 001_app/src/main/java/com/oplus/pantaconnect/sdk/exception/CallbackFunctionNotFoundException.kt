package com.oplus.pantaconnect.sdk.exception

/** The intent carries no callback for this channel, so another callback may take it. */
class CallbackFunctionNotFoundException : Exception()
