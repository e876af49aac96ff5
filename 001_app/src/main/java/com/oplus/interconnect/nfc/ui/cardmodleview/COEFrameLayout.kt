/*
 * A FrameLayout whose shorter constructors pass null attributes and a zero default style attribute
 * down to the four-argument super constructor, which also gets a zero style resource. It exposes
 * dispatchDraw publicly, but the method only delegates to FrameLayout.
 */
package com.oplus.interconnect.nfc.ui.cardmodleview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

class COEFrameLayout : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, 0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr, 0
    )

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }
}
