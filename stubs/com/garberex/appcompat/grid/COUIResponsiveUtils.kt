// Stand-in for the UI kit's COUIResponsiveUtils (no registry serves it): screen size classes.
package com.garberex.appcompat.grid

import android.content.Context

object COUIResponsiveUtils {
    private const val SMALL_SCREEN_MAX_DP = 600

    @JvmStatic
    fun isSmallScreenDp(widthDp: Int): Boolean = widthDp < SMALL_SCREEN_MAX_DP

    @JvmStatic
    fun isSmallScreen(context: Context, widthPx: Int): Boolean =
        isSmallScreenDp((widthPx / context.resources.displayMetrics.density).toInt())
}
