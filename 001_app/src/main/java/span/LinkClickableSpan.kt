package span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import theme.ThemeColorUtil

/**
 * A clickable phrase drawn in the theme's link colour; subclasses say what a click does and may
 * change the drawing further (e.g. drop the underline).
 */
abstract class LinkClickableSpan(@JvmField val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ThemeColorUtil.getAttrColor(com.support.appcompat.R.attr.couiColorLink, context)
    }
}
