/*
 * Extends LinkMovementMethod so that the PressableLinkSpan under the finger shows a pressed state.
 * The press is set on down, dropped when the finger leaves the span or the gesture ends, and super
 * still dispatches clicks.
 */
package app.text.span

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class LinkTouchMethod : LinkMovementMethod() {
    private var pressedSpan: PressableLinkSpan? = null

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        // If any argument is null, no press tracking happens and the event goes straight to the
        // default handling.
        if (widget == null || buffer == null || event == null) return super.onTouchEvent(
            widget,
            buffer,
            event
        )

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val span = findSpanAt(widget, buffer, event)
                if (span != null) {
                    span.pressed = true
                }
                // This stores null when the touch lands outside every span, so later MOVE events
                // have nothing to release.
                pressedSpan = span
            }

            MotionEvent.ACTION_MOVE -> {
                val current = findSpanAt(widget, buffer, event)
                // Sliding onto other text or another span cancels the highlight, and it does not
                // come back within that gesture.
                if (pressedSpan != null && pressedSpan != current) {
                    pressedSpan?.pressed = false
                    pressedSpan = null
                }
            }

            else -> {
                pressedSpan?.pressed = false
                pressedSpan = null
            }
        }

        // Redraws so that updateDrawState runs again with the changed pressed flag.
        widget.invalidate()
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private fun findSpanAt(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): PressableLinkSpan? {
            // Subtracting the padding and adding the scroll turns view coordinates into layout
            // coordinates.
            val x = (event.x - widget.totalPaddingLeft + widget.scrollX).toInt()
            val y = (event.y - widget.totalPaddingTop + widget.scrollY).toInt()
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // A zero-length range returns the spans that cover that character offset; when they
            // overlap, the first one returned wins.
            val spans = buffer.getSpans(off, off, PressableLinkSpan::class.java)
            return if (spans.isNotEmpty()) spans[0] else null
        }
    }
}
