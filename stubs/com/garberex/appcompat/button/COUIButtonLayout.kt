// Stand-in for the UI kit's COUIButtonLayout (no registry serves it): a row of buttons.
package com.garberex.appcompat.button

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
