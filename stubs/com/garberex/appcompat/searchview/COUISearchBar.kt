// Stand-in for the UI kit's COUISearchBar (no registry serves it): a search bar laid out as a linear layout.
package com.garberex.appcompat.searchview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUISearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
