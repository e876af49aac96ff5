/*
 * ClickableSpan drawn in the theme link color and dimmed while its pressed flag is set, a flag
 * that LinkTouchHandler toggles on touch.
 */
package span.link

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.support.appcompat.R

import theme.ThemeColorUtil

/**
 * Clickable span drawn in the link color, translucent while pressed.
 */
open class PressableSpan(@JvmField val context: Context) : ClickableSpan() {
    @JvmField
    var pressed: Boolean = false

    /**
     * The default click only sets a transparent highlight when the host is a TextView; other views
     * are left alone.
     */
    override fun onClick(widget: View) {
        if (widget is TextView) {
            widget.setHighlightColor(Color.TRANSPARENT)
        }
    }

    /**
     * final, so subclasses keep this coloring. Only the color is set, without the underline that
     * ClickableSpan's own updateDrawState applies.
     */
    final override fun updateDrawState(ds: TextPaint) {
        val baseColor = ThemeColorUtil.getAttrColor(com.support.appcompat.R.attr.couiColorLink, context)
        ds.color = if (pressed) {
            ColorUtils.setAlphaComponent(
                baseColor,
                alphaSelected
            )
        } else {
            baseColor
        }
    }

    private companion object {
        /**
         * An alpha of 77 out of 255, roughly 30% opacity.
         */
        const val alphaSelected = 77
    }
}
