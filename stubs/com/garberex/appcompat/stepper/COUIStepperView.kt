// Stand-in for the UI kit's COUIStepperView (no registry serves it): a stepper laid out as a linear layout.
package com.garberex.appcompat.stepper

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIStepperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
