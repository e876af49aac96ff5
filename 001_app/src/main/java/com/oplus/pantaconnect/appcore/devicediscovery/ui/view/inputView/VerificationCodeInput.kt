/*
 * Draws a fixed row of single-character boxes that display a verification code set from code. The
 * constructor reads the box count, size, spacing, background, cursor and colour from styled
 * attributes and creates one EditText per box. setText spreads the characters across the boxes,
 * and refreshFocus highlights the box where the next character goes. onMeasure and onLayout place
 * the boxes left to right with horizontalPadding before, between and after them.
 */
package com.oplus.pantaconnect.appcore.devicediscovery.ui.view.inputView

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.oplus.pantaconnect.appcore.R

@RequiresApi(Build.VERSION_CODES.Q)
class VerificationCodeInput(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {

    private val boxNum: Int
    private val horizontalPadding: Int
    private val portraitPadding: Int
    private val boxBgNormal: Drawable?
    private val boxWidth: Int
    private val boxHeight: Int
    private val cursorDrawable: Drawable?
    private val textColor: Int
    private var codeText: CharSequence? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInput)
        // Defaults apply when an attribute is absent: 4 boxes, 14 px horizontal and 0 px vertical
        // padding, and 52 by 63 px boxes. getDimension returns pixels, so these defaults are raw
        // pixels.
        boxNum = typedArray.getInt(R.styleable.VerificationCodeInput_boxNum, 4)
        horizontalPadding = typedArray.getDimension(
            R.styleable.VerificationCodeInput_horizontalPadding, 14F
        ).toInt()
        portraitPadding = typedArray.getDimension(
            R.styleable.VerificationCodeInput_portraitPadding, 0F
        ).toInt()
        boxBgNormal = typedArray.getDrawable(R.styleable.VerificationCodeInput_box_bg_normal)
        boxWidth = typedArray.getDimension(R.styleable.VerificationCodeInput_boxWidth, 52F).toInt()
        boxHeight =
            typedArray.getDimension(R.styleable.VerificationCodeInput_boxHeight, 63F).toInt()
        cursorDrawable = typedArray.getDrawable(R.styleable.VerificationCodeInput_textCursor)
        textColor = typedArray.getColor(R.styleable.VerificationCodeInput_textColor, Color.BLACK)
        for (i in 0 until boxNum) {
            val layoutParams = LinearLayout.LayoutParams(
                boxWidth, boxHeight
            ).apply {
                topMargin = portraitPadding
                bottomMargin = portraitPadding
                leftMargin = horizontalPadding
                rightMargin = horizontalPadding
                gravity = Gravity.CENTER
            }
            // With the soft keyboard, clicks and long clicks turned off, taps neither open a
            // keyboard nor select text; the length filter caps each box at one character.
            val editText: EditText = EditText(context).apply {
                textCursorDrawable = null
                isForceDarkAllowed = false
                showSoftInputOnFocus = false
                isClickable = false
                isLongClickable = false
                setTextColor(textColor)
                setLayoutParams(layoutParams)
                gravity = Gravity.CENTER_HORIZONTAL
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                isCursorVisible = false
                filters = arrayOf(InputFilter.LengthFilter(1))
                // Ids run from 0 to boxNum-1 and match the child index, since each box is inserted
                // at position i.
                id = i
                setEms(1)
                textSize = 24F
                setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                if (i == 0) {
                    setBoxFocused(this, true)
                } else {
                    setBoxFocused(this, false)
                }
            }
            addView(editText, i)
        }
        typedArray.recycle()
    }

    /**
     * The highlighted box is the one at index codeText.length. With 4 boxes and text "12", box 2
     * is highlighted; with all 4 characters filled, no index matches and every box is unfocused.
     */
    fun refreshFocus() {
        val currentIndex = if (codeText != null) codeText!!.length else 0
        val count = childCount
        for (i in 0 until count) {
            val editText: EditText = getChildAt(i) as EditText
            if (currentIndex == i) {
                setBoxFocused(editText, true)
            } else {
                setBoxFocused(editText, false)
            }
        }
    }

    /**
     * Does nothing when no background was configured. Each call gives the box a fresh copy from
     * the drawable's constant state, so the boxes do not share one Drawable object.
     */
    fun setBoxFocused(editText: EditText, isFocused: Boolean) {
        if (boxBgNormal != null) {
            if (!isFocused) {
                editText.background = boxBgNormal.constantState?.newDrawable() ?: boxBgNormal
                editText.clearFocus()
            } else {
                editText.background = boxBgNormal.constantState?.newDrawable() ?: boxBgNormal
                editText.textCursorDrawable = cursorDrawable
                editText.requestFocus()
            }
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LinearLayout.LayoutParams(context, attrs)
    }

    fun getCodeNum(): Int {
        return boxNum
    }

    /**
     * Boxes start at horizontalPadding + i * (width + horizontalPadding). With 52 px boxes and 14
     * px padding, box 0 spans 14 to 66, box 1 spans 80 to 132 and box 3 spans 212 to 264.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            child.visibility = View.VISIBLE
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val cl = horizontalPadding + i * (childWidth + horizontalPadding)
            val ct = portraitPadding
            val cr = cl + childWidth
            val cb = ct + childHeight
            child.layout(cl, ct, cr, cb)
        }
        refreshFocus()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val widthModeTemp = MeasureSpec.getMode(widthMeasureSpec)
        val heightModeTemp = MeasureSpec.getMode(heightMeasureSpec)
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        if (count > 0) {
            // Matches onLayout: 4 * 52 + 5 * 14 = 278 px, which is the right edge of box 3 (264)
            // plus one padding. With no children, the size from super.onMeasure is kept.
            val width = getChildAt(0).measuredWidth * count + (count + 1) * horizontalPadding
            val height = getChildAt(0).measuredHeight + portraitPadding * 2
            setMeasuredDimension(
                width,
                height
            )
        }
    }

    /**
     * Passes the flag to each box.
     */
    override fun setEnabled(enabled: Boolean) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            child.isEnabled = enabled
        }
    }

    /**
     * A null code is stored, but the boxes and focus stay as they were. Otherwise, characters
     * beyond the box count are dropped and the remaining boxes are cleared. For example, "123" in
     * 4 boxes fills boxes 0 to 2, empties box 3 and moves the highlight to box 3.
     */
    fun setText(codeData: CharSequence?) {
        codeText = codeData
        if (codeData == null) {
            return
        }
        val count = childCount
        for (i in 0 until count) {
            val textView: TextView = getChildAt(i) as EditText
            if (i < codeData.length) {
                val c: Char = codeData[i]
                textView.text = c.toString()
            } else {
                textView.text = null
            }
        }
        refreshFocus()
    }
}
