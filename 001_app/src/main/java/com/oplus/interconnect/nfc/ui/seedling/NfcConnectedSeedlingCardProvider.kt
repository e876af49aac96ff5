/*
 * Mirrors seedling card lifecycle callbacks onto the shared NfcContentSeedingManager singleton.
 * Creation stores the card, showing clears cancelled and stops the fallback timer, and a data
 * update sets updating. Resizing to 7 or 9 starts the hide timer. Destroying the status-bar card
 * stops both timers and, unless cancelled is already set, sets it and may notify onNfcAwayCancel.
 * NfcEventContentLifeCycleProvider sets the same cancelled flag on a click, so a destroy after a
 * click sends no further notification.
 */
package com.oplus.interconnect.nfc.ui.seedling

import android.content.Context
import android.os.Bundle
import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager as ManagerHolder
import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager.Companion.LOG
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import app.logging.TaggedLogger
import logging2.LogSink

class NfcConnectedSeedlingCardProvider : SeedlingCardWidgetProvider() {
    companion object {
        private val logger: LogSink =  TaggedLogger("NFC-UI","NfcConnectedSeedlingCardProvider")
    }

    override fun onCardCreate(context: Context, seedlingCard: SeedlingCard) {
        logger.warn("onCardCreate: ")
        val ins = ManagerHolder.getInstance()
        LOG.warn("setSeedlingCard ")
        ins.seedlingCard = seedlingCard
    }

    override fun onCardObserve(context: Context, s: String?, list: MutableList<SeedlingCard>?) {
        logger.warn("onCardObserve: ")
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        logger.warn("onDestroy: card.host :${card.host}")
        // Destroys from any other host leave the manager untouched.
        if (card.host == SeedlingHostEnum.StatusBar) {
            val instance = ManagerHolder.getInstance()
            LOG.warn("onDestroySeedlingCard isCallback:${instance.cancelled}")
            // Both timers stop and updating is cleared whichever branch follows.
            instance.hideTimer?.cancel()
            instance.fallbackTimer?.cancel()
            instance.updating = false
            if (!instance.cancelled) {
                LOG.warn("onDestroySeedlingCard slide destroy")
                LOG.warn("automaticSeedlingCancel seedlingType:${instance.seedlingType}")
                instance.cancelled = true
                val seedlingType = instance.seedlingType
                // For example type 4 or 15 notifies, while types 5 through 14 do not; cancelled
                // stays set either way.
                if (seedlingType < 5 || seedlingType == 15) {
                    instance.notifyCallback("onNfcAwayCancel")
                }
            }
        }
    }

    override fun onHide(context: Context, seedlingCard: SeedlingCard) {
        logger.warn("onHide: ")
    }

    override fun onShow(context: Context, card: SeedlingCard) {
        logger.warn("onShow: ")
        val instance = ManagerHolder.getInstance()
        LOG.warn("onShow")
        instance.cancelled = false
        instance.fallbackTimer?.cancel()
    }


    override fun onSizeChanged(context: Context, card: SeedlingCard, oldSize: Int, newSize: Int) {
        super.onSizeChanged(context, card, oldSize, newSize)
        logger.warn("onSizeChanged: newSize: $newSize")
        // Sizes 7 and 9 do the same thing and differ only in the log text; other sizes do nothing.
        when (newSize) {
            7 -> {
                val instance = ManagerHolder.getInstance()
                LOG.warn("updateCardDateType capsuleState:true")
                instance.hideTimer?.start()
            }
            9 -> {
                val instance = ManagerHolder.getInstance()
                LOG.warn("updateCardDateType capsuleState:false")
                instance.hideTimer?.start()
            }
        }
    }

    override fun onSubscribed(context: Context, seedlingCard: SeedlingCard) {
        logger.warn("onSubscribed: ")
    }

    override fun onUnSubscribed(context: Context, seedlingCard: SeedlingCard) {
        logger.warn("onUnSubscribed: ")
    }

    override fun onUpdateData(context: Context, seedlingCard: SeedlingCard, data: Bundle) {
        logger.warn("onUpdateData: ")
        val instance = ManagerHolder.getInstance()
        // Within this file only the status-bar onDestroy sets updating back to false.
        instance.updating = true
    }
}
