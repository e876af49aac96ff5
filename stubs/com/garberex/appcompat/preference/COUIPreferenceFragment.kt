// Stand-in for the UI kit's COUIPreferenceFragment (no registry serves it): an AndroidX
// preference fragment whose list is the kit's COUIRecyclerView; subclasses add their preferences
// in onCreatePreferences.
package com.garberex.appcompat.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class COUIPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView = COUIRecyclerView(inflater.context).apply {
        layoutManager = LinearLayoutManager(inflater.context)
    }
}
