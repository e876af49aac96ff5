// Stand-in for the UI kit's COUICheckBox (no registry serves it): an AppCompat check box.
package com.garberex.appcompat.checkbox

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

open class COUICheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {
    /** Told with the box and its new state whenever it is ticked or cleared. */
    fun setOnStateChangeListener(listener: (COUICheckBox, Boolean) -> Unit) {
        setOnCheckedChangeListener { _, checked -> listener(this, checked) }
    }

    companion object {
        /** Posted step that gives the box its new button drawable. */
        @JvmStatic
        fun a(box: COUICheckBox?, drawable: android.graphics.drawable.Drawable?) {
            box?.buttonDrawable = drawable
        }
    }
}
