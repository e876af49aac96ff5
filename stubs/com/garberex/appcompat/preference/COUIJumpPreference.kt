// Stand-in for the UI kit's COUIJumpPreference (no registry serves it): a preference that opens
// another screen.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet

open class COUIJumpPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUIPreference(context, attrs)
