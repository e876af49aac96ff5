// Stand-in for the seedling (card) SDK, a vendor library no registry serves: the base of a card
// provider, whose callbacks the system's card host calls as a card goes through its life.
package com.oplus.pantanal.seedling

import android.content.Context
import android.os.Bundle
import com.oplus.pantanal.seedling.bean.SeedlingCard

open class SeedlingCardWidgetProvider {
    open fun onCardCreate(context: Context, seedlingCard: SeedlingCard) {}
    open fun onCardObserve(context: Context, s: String?, list: MutableList<SeedlingCard>?) {}
    open fun onDestroy(context: Context, card: SeedlingCard) {}
    open fun onHide(context: Context, seedlingCard: SeedlingCard) {}
    open fun onShow(context: Context, card: SeedlingCard) {}
    open fun onSizeChanged(context: Context, card: SeedlingCard, oldSize: Int, newSize: Int) {}
    open fun onSubscribed(context: Context, seedlingCard: SeedlingCard) {}
    open fun onUnSubscribed(context: Context, seedlingCard: SeedlingCard) {}
    open fun onUpdateData(context: Context, seedlingCard: SeedlingCard, data: Bundle) {}
}
