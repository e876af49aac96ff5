// Stand-in for the seedling (card) SDK, a vendor library no registry serves: where a card is shown.
package com.oplus.pantanal.seedling.bean

enum class SeedlingHostEnum {
    StatusBar,
}
