// Stand-in for the UI kit's responsive-UI config (no registry serves it): the window states
// that ResponsiveUIConfig reports.
package com.garberex.responsiveui.config

class UIConfig {
    enum class Status { FOLD, UNFOLD }
}
