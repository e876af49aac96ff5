// Stand-in for the UI kit's COUISearchViewAnimate (no registry serves it): an animated search view laid out as a linear layout.
package com.garberex.appcompat.searchview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUISearchViewAnimate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
