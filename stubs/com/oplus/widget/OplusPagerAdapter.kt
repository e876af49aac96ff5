// Stand-in for the system UI kit's OplusPagerAdapter (no registry serves it): AndroidX's
// PagerAdapter, the pages of an OplusViewPager.
package com.oplus.widget

import androidx.viewpager.widget.PagerAdapter

abstract class OplusPagerAdapter : PagerAdapter()
