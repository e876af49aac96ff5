package app.sdk.log

import logging.Logger2

/**
 * The push message SDK's log, written under one tag.
 */
object SdkLog {
    private const val TAG = "mcssdk"

    fun debug(message: String) = Logger2.debug(TAG, message)
}
