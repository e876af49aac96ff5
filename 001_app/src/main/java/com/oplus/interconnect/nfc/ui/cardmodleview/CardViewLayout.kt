/*
 * Handles the back key for a card layout: a BACK release goes to the TouchBackListener set with
 * setOnTouchBack and is consumed there, while every other key event takes FrameLayout's normal
 * dispatch.
 */
package com.oplus.interconnect.nfc.ui.cardmodleview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout
import app.dialog.callback.TouchBackListener
import app.logging.TaggedLogger

class CardViewLayout : FrameLayout {
    private val logger: TaggedLogger = TaggedLogger("NFC-UI", "CardViewLayout")
    private var touchBackListener: TouchBackListener? = null

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 判断抬起的是BACK键（keyCode的值为4）
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            logger.warn("event.keyCode: ${event.keyCode}, event.action: ${event.action}")
            touchBackListener?.onTouchBack()
            // Only the up event is consumed, and it is consumed even when no listener is set; the
            // back key's down event still reaches super.dispatchKeyEvent.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun setOnTouchBack(listener: TouchBackListener?) {
        touchBackListener = listener
    }
}
