// Stand-in for the UI kit's COUISnackBar (no registry serves it): a bar that shows a line of
// text in its parent and takes itself away once its duration has passed.
package com.garberex.appcompat.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

open class COUISnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val contentView = TextView(context).also { addView(it) }
    private var parentGroup: ViewGroup? = null
    private var duration = 0

    fun setContentText(text: CharSequence?) {
        contentView.text = text
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun getDuration(): Int = duration

    fun setParent(parent: ViewGroup?) {
        parentGroup = parent
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (duration > 0) postDelayed({ parentGroup?.removeView(this) }, duration.toLong())
    }
}
