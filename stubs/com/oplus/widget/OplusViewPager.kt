// Stand-in for the system UI kit's OplusViewPager (no registry serves it): AndroidX's ViewPager,
// whose page-change listener, adapter and off-screen limit it has.
package com.oplus.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

open class OplusViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)
