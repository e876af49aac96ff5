package app.device6

import android.content.Context

/**
 * Screen and text measures that the discovery dialogs size their sheet and buttons by.
 */
object PermissionUtils {

    /** Pixels for the given density-independent size on this context's screen, rounded. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * A screen is narrow when its height is the short side (a landscape window): a sheet across
     * the whole width would be too wide there, and a tall pop-up video does not fit.
     */
    @JvmStatic
    fun isNarrowScreen(context: Context): Boolean {
        val configuration = context.resources.configuration
        return configuration.screenHeightDp < configuration.screenWidthDp
    }

    /** True when the user has set a font scale above the default. */
    @JvmStatic
    fun isLargeTextEnabled(context: Context): Boolean =
        context.resources.configuration.fontScale > 1.0f

    /** Buttons are kept to one line when large text is on, so that two fit side by side. */
    @JvmStatic
    fun isSingleLineSupported(context: Context): Boolean = isLargeTextEnabled(context)
}
