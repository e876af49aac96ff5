// Stand-in for the seedling (card) SDK, a vendor library no registry serves: how the system's
// card host shows a card.
package com.oplus.pantanal.seedling.update

import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum
import com.oplus.pantanal.seedling.bean.PanelActionEnum

class SeedlingCardOptions {
    var requestShowPanel: Boolean = false
    var remindType: Int = 0
    var pageId: String? = null
    var isMilestone: Boolean = false
    var requestHideStatusBar: Boolean = false
    var panelActionConfigMap: Map<PanelActionEnum, CancelPanelActionConfigEnum>? = null
    var grade: Int = 0
}
