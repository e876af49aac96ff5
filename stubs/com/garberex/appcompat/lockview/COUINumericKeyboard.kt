// Stand-in for the UI kit's COUINumericKeyboard (no registry serves it): a 4 x 3 grid of keys,
// digits 1 to 9, then a left key, 0 and a right (delete) key, reported to the item listener.
package com.garberex.appcompat.lockview

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout

open class COUINumericKeyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnClickItemListener {
        fun onClickNumber(id: Int)
        fun onClickRight()
        fun onClickLeft()
    }

    @JvmField
    val mDeleteStyle = STYLE_DELETE
    private var listener: OnClickItemListener? = null
    private val rightKey: Button

    init {
        orientation = VERTICAL
        val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "")
        var right: Button? = null
        keys.chunked(3).forEachIndexed { row, labels ->
            val line = LinearLayout(context)
            labels.forEachIndexed { column, label ->
                val key = Button(context).apply { text = label }
                when {
                    row == 3 && column == 0 -> key.setOnClickListener { listener?.onClickLeft() }
                    row == 3 && column == 2 -> { key.setOnClickListener { listener?.onClickRight() }; right = key }
                    else -> key.setOnClickListener { listener?.onClickNumber(label.toInt()) }
                }
                line.addView(key, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(line)
        }
        rightKey = right!!
    }

    fun setOnClickItemListener(listener: OnClickItemListener?) {
        this.listener = listener
    }

    /** The right key shows "⌫" in the delete style and nothing otherwise. */
    fun setRightStyle(style: Int) {
        rightKey.text = if (style == STYLE_DELETE) "\u232B" else ""
    }

    companion object {
        const val STYLE_DELETE = 1
    }
}
