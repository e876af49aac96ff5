// Stand-in for the UI kit's COUISwitchLoadingPreference (no registry serves it): a switch
// preference.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet

open class COUISwitchLoadingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUISwitchPreference(context, attrs)
