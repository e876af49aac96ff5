// Stand-in for the seedling (card) SDK, a vendor library no registry serves: a request to the
// system's card host to start or end the card of an action.
package com.oplus.pantanal.seedling.bean

import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject

class SeedlingIntent(
    val action: String,
    val flag: SeedlingIntentFlagEnum,
    val data: JSONObject? = null,
    val options: SeedlingCardOptions? = null,
)
