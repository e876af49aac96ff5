package com.oplus.interconnect.nfc.ui.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.oplus.peldato.appcore.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SupportAppRecyclerViewPreferenceTest {

    @Test
    fun bindShowsNoListUntilTheAdapterIsSetThenShowsIt() {
        val context = RuntimeEnvironment.getApplication()
        val preference = SupportAppRecyclerViewPreference(context, Robolectric.buildAttributeSet().build())
        val holder = PreferenceViewHolder.createInstanceForTests(
            LayoutInflater.from(context).inflate(R.layout.preference_recycler_view, null)
        )

        preference.onBindViewHolder(holder)
        assertNull(preference.recyclerView.adapter)

        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = 0
        }
        preference.adapter = adapter
        preference.onBindViewHolder(holder)
        assertSame(adapter, preference.recyclerView.adapter)
    }
}
