// Stand-in for the seedling (card) SDK, a vendor library no registry serves: whether an intent
// starts or ends a card.
package com.oplus.pantanal.seedling.bean

enum class SeedlingIntentFlagEnum {
    START,
    END,
}
