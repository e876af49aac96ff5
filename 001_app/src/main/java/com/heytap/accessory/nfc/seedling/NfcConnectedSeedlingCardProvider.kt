/*
 * Receives capsule card lifecycle callbacks from the seedling framework and forwards the relevant
 * ones to the SeedlingCardManager singleton. The forwarded events are creation, showing, size
 * changes and destruction of status bar cards. The remaining callbacks only log.
 */
package com.heytap.accessory.nfc.seedling

import android.content.Context
import android.os.Bundle
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import log.Logger

/**
 * @Description: 短碰连接成功创建胶囊数据状态跟踪
 *
 */
class NfcConnectedSeedlingCardProvider : SeedlingCardWidgetProvider() {
    companion object {
        private const val TAG = "NfcConnectedSeedlingCardProvider"
    }

    /**
     * This is the only callback here that passes the card object itself on to the manager.
     */
    override fun onCardCreate(context: Context, card: SeedlingCard) {
        Logger.d(TAG, "onCardCreate: ")
        SeedlingCardManager.instance.onCardCreated(card)
    }

    /**
     * Destruction from any host other than the status bar is logged but not forwarded.
     */
    override fun onDestroy(context: Context, card: SeedlingCard) {
        Logger.d(TAG, "onDestroy: card.host :" + card.host)
        if (card.host == SeedlingHostEnum.StatusBar) {
            SeedlingCardManager.instance.onStatusBarCardDestroyed()
        }
    }

    override fun onShow(context: Context, card: SeedlingCard) {
        Logger.d(TAG, "onShow: ")
        SeedlingCardManager.instance.onCardShown()
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
        Logger.d(TAG, "onSubscribed: ")
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        Logger.d(TAG, "onUnSubscribed: ")
    }

    override fun onSizeChanged(context: Context, card: SeedlingCard, oldSize: Int, newSize: Int) {
        // Calls the base implementation first, then maps the new size.
        super.onSizeChanged(context, card, oldSize, newSize)
        Logger.d(TAG, "onSizeChanged: newSize: $newSize")
        // Only sizes 7 and 9 are forwarded, as true and false respectively; any other size is only
        // logged.
        when (newSize) {
            7 -> SeedlingCardManager.instance.onCardSizeChanged(true)
            9 -> SeedlingCardManager.instance.onCardSizeChanged(false)
        }
    }

    override fun onCardObserve(context: Context, cards: List<SeedlingCard>) {
        Logger.d(TAG, "onCardObserve: ")
    }

    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        Logger.d(TAG, "onUpdateData: ")
    }

    override fun onHide(context: Context, card: SeedlingCard) {
        Logger.d(TAG, "onHide: ")
    }
}
