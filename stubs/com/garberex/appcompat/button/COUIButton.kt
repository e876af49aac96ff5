// Stand-in for the UI kit's COUIButton (no registry serves it): a plain AppCompat button.
package com.garberex.appcompat.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.button.listener.LayoutChangeListener
import app.button.listener.TextChangeListener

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

    private var sizeChangeListener: LayoutChangeListener? = null
    private var textChangeListener: TextChangeListener? = null

    /** Corner radius of the button's background in pixels; -1 for the style's own. */
    var drawableRadius = -1

    /** The press animation kind; kept only, the plain button has no press animation. */
    var animType = 0

    /** Whether the button keeps within its largest width. */
    var needLimitMaxWidth = false

    fun setOnSizeChangeListener(listener: LayoutChangeListener?) {
        sizeChangeListener = listener
    }

    fun setOnTextChangeListener(listener: TextChangeListener?) {
        textChangeListener = listener
    }

    /** The largest width that the text may take: the width last measured. */
    fun getMeasureMaxWidth(): Int = measuredWidth

    /** Whether the button keeps its text on one line. */
    fun d(): Boolean = maxLines == 1

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangeListener?.onSizeChanged(this, w, h, oldw, oldh)
    }

    companion object {
        /** Sets [text] of the given type on [button]: the step the kit posts to set a button's text. */
        @JvmStatic
        fun a(button: COUIButton, text: CharSequence, type: BufferType) {
            button.setText(text, type)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Null while the superclass constructor sets the first text, before these fields exist.
        @Suppress("UNNECESSARY_SAFE_CALL")
        textChangeListener?.onTextChanged(this)
    }
}
