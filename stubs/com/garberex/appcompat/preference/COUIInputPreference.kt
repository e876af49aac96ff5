// Stand-in for the UI kit's COUIInputPreference (no registry serves it): a text input preference.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.EditTextPreference

open class COUIInputPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditTextPreference(context, attrs)
