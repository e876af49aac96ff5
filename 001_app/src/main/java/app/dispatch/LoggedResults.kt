package app.dispatch

import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2

/** Starts the reply of a successful request: logs the value under the tag, then gives a new builder. */
object LoggedResults {
    fun successBuilder(prefix: String, value: Any?, tag: String): SealedResult.Builder {
        Logger2.i(tag, prefix + value)
        return SealedResult.newBuilder()
    }
}
