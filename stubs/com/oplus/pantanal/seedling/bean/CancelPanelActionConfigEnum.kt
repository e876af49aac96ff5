// Stand-in for the seedling (card) SDK, a vendor library no registry serves: what a panel action
// does to the card.
package com.oplus.pantanal.seedling.bean

enum class CancelPanelActionConfigEnum {
    Retract,
    Disappear,
}
