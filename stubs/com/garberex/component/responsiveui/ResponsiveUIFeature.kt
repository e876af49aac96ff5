// Stand-in for the UI kit's com.garberex.component.responsiveui.ResponsiveUIFeature (no registry serves
// the kit): holds the window feature that observers of [b] see change.
package com.garberex.component.responsiveui

import androidx.lifecycle.MutableLiveData
import com.garberex.component.responsiveui.status.WindowFeature

class ResponsiveUIFeature {
    @JvmField
    val b: MutableLiveData<WindowFeature> = MutableLiveData()
}
