// Stand-in for the UI kit's COUIPreference (no registry serves it): an AndroidX preference that
// joins its neighbours' card group.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

open class COUIPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr), a_2 {
    override fun a(): Boolean = true
}
