// Stand-in for the seedling (card) SDK, a vendor library no registry serves: the user actions
// that can close a card's panel.
package com.oplus.pantanal.seedling.bean

enum class PanelActionEnum {
    PANEL_SLIDE,
    OUTSIDE_CLICK,
}
