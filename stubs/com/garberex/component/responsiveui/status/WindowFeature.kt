// Stand-in for the UI kit's com.garberex.component.responsiveui.status.WindowFeature (no registry serves
// the kit): what the responsive UI knows of the window, its width and height in dp.
package com.garberex.component.responsiveui.status

data class WindowFeature(val widthDp: Int = 0, val heightDp: Int = 0)
