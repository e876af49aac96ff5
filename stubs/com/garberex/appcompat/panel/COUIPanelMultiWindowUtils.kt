// Stand-in for the UI kit's COUIPanelMultiWindowUtils (no registry serves it): window-mode queries.
package com.garberex.appcompat.panel

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration

object COUIPanelMultiWindowUtils {
    @JvmStatic
    fun isPortrait(configuration: Configuration): Boolean =
        configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun contextToActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    @JvmStatic
    fun isInMultiWindowMode(activity: Activity?): Boolean = activity?.isInMultiWindowMode ?: false
}
