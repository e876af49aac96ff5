/*
 * A clickable span without an underline, drawn in the theme's link color and dimmed while
 * LinkTouchMethod marks it as pressed.
 */
package app.text.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.graphics.ColorUtils
import app.theme.ThemeAttrs
import com.support.appcompat.R

open class PressableLinkSpan(val context: Context) : ClickableSpan() {
    var pressed = false

    override fun onClick(widget: View) {}

    final override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false

        // 复用共享的单元素属性数组
        val validAttr = ThemeAttrs.tempAttrs
        validAttr[0] = R.attr.couiColorLink
        val typedArray = context.obtainStyledAttributes(null, validAttr)
        val linkColor = try {
            // If the theme lacks the attribute, the color is 0, which is fully transparent.
            typedArray.getColor(0, 0)
        } finally {
            typedArray.recycle()
        }

        val color= if (pressed) {
            // 0x4D is 77 of 255 in alpha, so 0xFF336699 draws as 0x4D336699.
            ColorUtils.setAlphaComponent(linkColor, 0x4D) // 30% 透明度
        } else {
            linkColor
        }
        textPaint.color = color
    }
}
