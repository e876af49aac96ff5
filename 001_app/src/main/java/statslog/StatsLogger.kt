package statslog

import logging.Logger2

/**
 * The log line that goes with each statistics event the program writes.
 */
object StatsLogger {
    fun logDebug(tag: String, message: String) = Logger2.debug(tag, message)
}
