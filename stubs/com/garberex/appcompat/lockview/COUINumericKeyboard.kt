// Stand-in for the UI kit's COUINumericKeyboard (no registry serves it): a numeric keyboard laid out as a linear layout.
package com.garberex.appcompat.lockview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUINumericKeyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
