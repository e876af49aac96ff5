// Stand-in for the UI kit's COUIBaseActivity (no registry serves it): an AppCompat activity.
package com.garberex.appcompat.baseview.base

import androidx.appcompat.app.AppCompatActivity

open class COUIBaseActivity : AppCompatActivity() {
    /** The kit's hook that maps a configuration orientation to the one the screen uses; subclasses override it. */
    open fun d(orientation: Int): Int = orientation
}
