// Stand-in for the UI kit's theme colour helper (no registry serves it): a colour attribute is read
// from the given context's theme.
package theme

import android.content.Context

object ThemeColorUtil {
    /** The colour that [attr] holds in the theme of [context]; 0 when there is no context or no value. */
    @JvmStatic
    fun getAttrColor(attr: Int, context: Context?): Int {
        val attributes = context?.obtainStyledAttributes(intArrayOf(attr)) ?: return 0
        return try {
            attributes.getColor(0, 0)
        } finally {
            attributes.recycle()
        }
    }

    @JvmStatic
    fun getThemeColor(attr: Int, context: Context?): Int = getAttrColor(attr, context)

    @JvmStatic
    fun getColor(attr: Int, context: Context?): Int = getAttrColor(attr, context)
}
