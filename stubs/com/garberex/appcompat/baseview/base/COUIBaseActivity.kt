// Stand-in for the UI kit's COUIBaseActivity (no registry serves it): an AppCompat activity whose up button goes back.
package com.garberex.appcompat.baseview.base

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

open class COUIBaseActivity : AppCompatActivity() {
    /** The kit's hook that maps a configuration orientation to the one the screen uses; subclasses override it. */
    open fun d(orientation: Int): Int = orientation

    /** The action bar's up button (`android.R.id.home`), which the pages show, goes back. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
