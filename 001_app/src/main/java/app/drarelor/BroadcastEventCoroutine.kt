/*
 * Applies broadcast events to the processor's shared networkInfo one at a time, in slot order.
 * Each slot waits for its event, then for the previous slot's completion. Under a lock on
 * networkInfo it overwrites the P2P, LAN, TDLS and Wi-Fi Aware sub-infos. It then completes its
 * own completion, which frees the next slot.
 */
package app.drarelor

import app.drarelor.DrareLorUpdateProcessor.BroadcastSlot

internal suspend fun broadcastEventCoroutine(
    broadcastSlot: BroadcastSlot,
    processor: DrareLorUpdateProcessor
) {
    // Suspends until the event is delivered; a null event means there is nothing to apply.
    val broadcastEventOpt = broadcastSlot.eventDeferred.await()

    if (broadcastEventOpt == null) {
        // Completing here, even with no event, keeps a later slot waiting on this one from
        // hanging.
        broadcastSlot.completion.complete(true)
        return
    }

    if (broadcastSlot.previousSlot == null) {
        // A slot with no predecessor completes at once without applying its event.
        broadcastSlot.completion.complete(true)
        return
    }

    processor.logger.debug("Handling the BroadcastEvent, event type is ${broadcastEventOpt.eventType}")

    // Wait for the previous slot to finish
    broadcastSlot.previousSlot?.completion?.await()

    // Drops the link to the finished predecessor, so completed slots do not stay chained in
    // memory.
    broadcastSlot.previousSlot = null

    // The state coroutines take the same lock while copying networkInfo, so they never see a
    // half-written update.
    synchronized(processor.networkInfo) {
        val p2PInfo = broadcastEventOpt.networkInfo.p2pInfo
        val cond1 = processor.isP2pInfoChanged(p2PInfo)

        val lanInfo = broadcastEventOpt.networkInfo.lanInfo
        val cond2 = processor.isLanInfoChanged(lanInfo)

        val tdlsInfo = broadcastEventOpt.networkInfo.tdlsInfo

        // True only when the event carries TDLS info and at least one of its four fields differs
        // from the stored one. A null tdlsInfo gives false.
        var tdlsChanged = tdlsInfo?.let { newTdls ->
            val existing = processor.networkInfo.tdlsInfo

            !(newTdls.isAvailable == existing.isAvailable &&
                    newTdls.isTdlsConnected == existing.isTdlsConnected &&
                    newTdls.tdlsVersion == existing.tdlsVersion &&
                    newTdls.tdlsLinkType == existing.tdlsLinkType)
        } == true

        val wifiAwareInfo = broadcastEventOpt.networkInfo.wifiAwareInfo

        // Works like tdlsChanged over three Wi-Fi Aware fields; a null wifiAwareInfo gives false.
        var wifiAwareChanged = wifiAwareInfo?.let { newAware ->
            val existing = processor.networkInfo.wifiAwareInfo

            !(newAware.isAvailable == existing.isAvailable &&
                    newAware.isWifiAwareAttached == existing.isWifiAwareAttached &&
                    newAware.wifiAwareVersion == existing.wifiAwareVersion)
        } == true

        processor.networkInfo.p2pInfo = broadcastEventOpt.networkInfo.p2pInfo
        processor.networkInfo.lanInfo = broadcastEventOpt.networkInfo.lanInfo
        processor.networkInfo.tdlsInfo = broadcastEventOpt.networkInfo.tdlsInfo
        processor.networkInfo.wifiAwareInfo = broadcastEventOpt.networkInfo.wifiAwareInfo
    }

    // Ordinals 0 through 7 need no further work here; any other ordinal is logged as an error.
    when (broadcastEventOpt.eventType.ordinal) {
        // Known event types
        0, 1, 2, 3, 4, 5, 6, 7 -> {
        }

        else -> {
            processor.logger.error("current event type invalid!", null)
        }
    }

    // Reached on every normal path, which lets the next slot proceed.
    broadcastSlot.completion.complete(true)

}
