/*
 * Fans out physical link updates to every registered ProgressListener and keeps the latest update
 * so later listeners get it at once. notifyPhyLinkUpdate first stores the four values, then calls
 * each listener in turn. A listener that throws is logged and skipped, so the rest still run.
 * registerPhyLinkUpdateCallback adds a listener and replays the stored update only after a notify
 * has set all four fields.
 */
package com.oplus.peldato.connectionservice

import androidx.annotation.Keep
import app.connection4.ProgressListener
import logging.Logger2

@Keep
object PhyLinkUpdateCallbackProxy {
    /**
     * A set, so registering the same listener twice keeps one entry, and that listener gets one
     * call per update.
     */
    private val phyLinkUpdateCallbacks = mutableSetOf<ProgressListener>()

    private var cachedLinkState: Int? = null
    private var cachedLinkType: Int? = null
    private var cachedLinkFreq: Int? = null
    private var cachedNetDevice: String? = null

    fun getPhyLinkUpdateCallbackCount(): Int {
        return phyLinkUpdateCallbacks.size
    }

    fun notifyPhyLinkUpdate(linkState: Int, linkType: Int, linkFreq: Int, netDevice: String) {
        cachedLinkState = linkState
        cachedLinkType = linkType
        cachedLinkFreq = linkFreq
        cachedNetDevice = netDevice

        Logger2.info("PhyLinkUpdateCallbackProxy", "notifyPhyLinkUpdate: linkState:$linkState, linkType:$linkType, linkFreq:$linkFreq, netDevice:$netDevice, callbackCount:${phyLinkUpdateCallbacks.size}")

        phyLinkUpdateCallbacks.forEach { callback ->
            try {
                callback.onProgress(linkState, linkType, linkFreq, netDevice)
            } catch (e: Exception) {
                Logger2.error("PhyLinkUpdateCallbackProxy", "Error in PhyLinkUpdateCallback: ${e.message}")
            }
        }
    }

    fun registerPhyLinkUpdateCallback(callback: ProgressListener) {
        phyLinkUpdateCallbacks.add(callback)
        Logger2.debug("PhyLinkUpdateCallbackProxy", "registerPhyLinkUpdateCallback, current count: ${phyLinkUpdateCallbacks.size}")

        // A new callback receives the last known link state right away.
        if (cachedLinkState != null && cachedLinkType != null && cachedLinkFreq != null && cachedNetDevice != null) {
            try {
                callback.onProgress(cachedLinkState!!, cachedLinkType!!, cachedLinkFreq!!, cachedNetDevice!!)
            } catch (e: Exception) {
                Logger2.error("PhyLinkUpdateCallbackProxy", "Error sending cached state to new callback: ${e.message}")
            }
        }
    }

    /**
     * Takes no argument and drops every listener, not just one.
     */
    fun unregisterPhyLinkUpdateCallback() {
        phyLinkUpdateCallbacks.clear()
        Logger2.debug("PhyLinkUpdateCallbackProxy", "unregisterPhyLinkUpdateCallback, current count: ${phyLinkUpdateCallbacks.size}")
    }
}
