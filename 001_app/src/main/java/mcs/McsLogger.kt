package mcs

import logging.Logger2

/**
 * The log of the push (MCS) message statistics, under one tag.
 */
object McsLogger {
    private const val TAG = "MCS"

    fun logMcsDebug(message: String) = Logger2.debug(TAG, message)

    fun logMcsError(message: String) = Logger2.error(TAG, message)
}
