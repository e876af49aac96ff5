// Stand-in for the UI kit's SecondToolbarBehavior (no registry serves it): the coordinator
// layout behaviour of a toolbar that follows a scrolling list.
package com.garberex.appcompat.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

open class SecondToolbarBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs)
