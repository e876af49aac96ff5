// Stand-in for the UI kit's popup list window (no registry serves it): a plain PopupWindow that
// the kit's close button dismisses.
package com.garberex.appcompat.poplist

import android.content.Context
import android.widget.PopupWindow

class b_2(context: Context) : PopupWindow(context) {
    companion object {
        /** The kit's shared flag that a dismiss reads; no state of its own here. */
        @JvmField
        var J: Boolean = false
    }
}
