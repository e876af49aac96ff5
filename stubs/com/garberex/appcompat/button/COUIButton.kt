// Stand-in for the UI kit's COUIButton (no registry serves it): a plain AppCompat button.
package com.garberex.appcompat.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

open class COUIButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /** Resets the button's pressed look, as the pages do when they are shown again. */
    fun e() {
        isPressed = false
        refreshDrawableState()
    }
}
