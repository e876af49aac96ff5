// Stand-in for the UI kit's COUISnackBar (no registry serves it): a bar that shows a line of
// text in its parent and takes itself away once its duration has passed.
package com.garberex.appcompat.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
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

    /** The task that takes the bar away once its duration has passed (the kit's short name). */
    @JvmField
    var v: d_2? = d_2()

    /** Takes the bar away: the kit's dismiss task. */
    inner class d_2 : Runnable {
        override fun run() = d()
    }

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

    /** Dismisses the bar: the pending dismiss task is dropped and the bar leaves its parent. */
    fun d() {
        v?.let { removeCallbacks(it) }
        (parent as? ViewGroup ?: parentGroup)?.removeView(this)
    }

    /** The listener for a click on the bar. */
    fun g(listener: View.OnClickListener?) {
        setOnClickListener(listener)
    }

    /** Shows the bar (animate: whether the kit slides it in; this stand-in shows it at once). */
    fun c(animate: Boolean) {
        visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (duration > 0) v?.let { postDelayed(it, duration.toLong()) }
    }
}
