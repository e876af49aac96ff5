// Stand-in for the UI kit's COUIPanelContentLayout (no registry serves it): the content layout of a bottom sheet panel.
package com.garberex.appcompat.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIPanelContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
