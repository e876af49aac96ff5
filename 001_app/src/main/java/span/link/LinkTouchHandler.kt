/*
 * Movement method that tracks the pressed PressableSpan and fires a click only when the finger
 * lifts over a clickable span. On ACTION_DOWN it maps the touch point to a text offset and marks
 * the first PressableSpan there as pressed; up, cancel or outside clears that mark. On ACTION_UP
 * it maps the point again, clicks the first ClickableSpan found, and consumes the event.
 * activeSpan lives on this singleton, so only one span is pressed at a time across all TextViews
 * that use it.
 */
package span.link

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Keeps track of the pressed [PressableSpan] and only clicks a span that is under the touch point.
 */
object LinkTouchHandler : LinkMovementMethod() {
    @JvmField
    var activeSpan: PressableSpan? = null

    @Suppress("ReturnCount")
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Turns view coordinates into layout coordinates by subtracting the padding and adding
            // the scroll offset.
            val x1 = x - widget.totalPaddingLeft
            val y1 = y - widget.totalPaddingTop
            val scrollX = x1 + widget.scrollX
            val scrollY = y1 + widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(scrollY)
            val off = layout.getOffsetForHorizontal(line, scrollX.toFloat())
            val links = buffer.getSpans(off, off, PressableSpan::class.java)

            // Skipped while a span is already active, so the first pressed span stays marked until
            // release.
            if (activeSpan == null && links.isNotEmpty()) {
                activeSpan = links[0]
                activeSpan?.pressed = true
                widget.invalidate()
            }
        } else if (event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_CANCEL ||
            event.action == MotionEvent.ACTION_OUTSIDE
        ) {
            // The span is un-pressed before the click check below, so it redraws in its normal
            // color.
            activeSpan?.let {
                it.pressed = false
                activeSpan = null
                widget.invalidate()
            }
        }

        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            val x1 = x - widget.totalPaddingLeft
            val y1 = y - widget.totalPaddingTop
            val scrollX = x1 + widget.scrollX
            val scrollY = y1 + widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(scrollY)
            val off = layout.getOffsetForHorizontal(line, scrollX.toFloat())
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)

            if (links.isNotEmpty()) {
                val link = links[0]
                val start = buffer.getSpanStart(link)
                val end = buffer.getSpanEnd(link)
                // Cancel click if out of boundary.

                if (off < start || off > end || scrollY > widget.measuredHeight || scrollY < 0) {
                    Selection.removeSelection(buffer)
                } else {
                    link.onClick(widget)
                }
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        // Every other event, including a release over no span, goes on to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event)
    }
}
