package log

import logging.Logger2

/**
 * The smart networking (SD-WAN) log: every tag gets the "PTC.SN." prefix, as the other areas'
 * logs prefix theirs.
 */
object SmartNetworkingLog {
    fun d(tag: String, msg: String?) = Logger2.logDebug("PTC.SN.$tag", msg ?: "")

    fun w(tag: String, msg: String?) = Logger2.warning("PTC.SN.$tag", msg ?: "")
}
