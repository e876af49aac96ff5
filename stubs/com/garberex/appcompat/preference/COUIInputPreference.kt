// Stand-in for the UI kit's COUIInputPreference (no registry serves it): a text input preference.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceViewHolder

open class COUIInputPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditTextPreference(context, attrs) {
    /** The preference's view once it is bound (the kit's short name K), null before. */
    @JvmField
    var K: View? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        K = holder.itemView
    }
}
