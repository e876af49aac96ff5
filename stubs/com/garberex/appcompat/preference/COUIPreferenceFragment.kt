// Stand-in for the UI kit's COUIPreferenceFragment (no registry serves it): an AndroidX
// preference fragment; subclasses add their preferences in onCreatePreferences.
package com.garberex.appcompat.preference

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

abstract class COUIPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }
}
