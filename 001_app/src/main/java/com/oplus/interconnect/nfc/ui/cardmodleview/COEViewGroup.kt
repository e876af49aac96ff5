/*
 * Stacks two CustomTextView children over the same area. Each child is measured exactly to the
 * size the parent offers and laid out to fill the whole group, so the two overlap and are drawn in
 * the order they were added.
 */
package com.oplus.interconnect.nfc.ui.cardmodleview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

@SuppressLint("ViewConstructor")
class COEViewGroup(context: Context) : ViewGroup(context) {
    val colorOsView: CustomTextView = CustomTextView(context, "ColorOS", 250f, 0f)
    val helloView: CustomTextView =
        CustomTextView(context, "hello world, can i not work overtime", 50f, 200f)

    init {
        addView(colorOsView)
        addView(helloView)
    }

    /**
     * Only the size part of each spec is used and its mode is ignored, so an AT_MOST or
     * UNSPECIFIED spec is treated as exact; for example, AT_MOST 1080 gives a width of 1080.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        val childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        colorOsView.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        helloView.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val dl: Int = l
        val dt: Int = t
        val dr: Int = r
        val db: Int = b

        // Child coordinates are relative to this group, so only the size matters; for example,
        // with l=100 and r=500, each child is laid out from 0 to 400.
        val width = dr - dl
        val height = db - dt
        colorOsView.layout(0, 0, width, height)
        helloView.layout(0, 0, width, height)
    }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }
}
