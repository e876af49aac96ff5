// Stand-in for the UI kit's COUIFullPageStatement (no registry serves it): a full-page statement laid out as a linear layout.
package com.garberex.appcompat.statement

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIFullPageStatement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
