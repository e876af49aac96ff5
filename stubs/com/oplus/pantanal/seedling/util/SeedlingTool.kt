// Stand-in for the seedling (card) SDK, a vendor library no registry serves. The cards are shown
// by the vendor's system UI, which is not on this machine: requests are logged and dropped, and
// the system never counts as able to send intents.
package com.oplus.pantanal.seedling.util

import android.content.Context
import android.os.Bundle
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject

object SeedlingTool {
    fun sendSeedling(context: Context, intent: SeedlingIntent) {
        Logger.i("SeedlingTool", "no card host, dropped ${intent.flag} ${intent.action}")
    }

    fun updateAllCardData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions?) {
        Logger.i("SeedlingTool", "no card host, dropped update of ${card.serviceId}")
    }

    fun isSupportSystemSendIntent(context: Context, bundle: Bundle?): Boolean = false
}
