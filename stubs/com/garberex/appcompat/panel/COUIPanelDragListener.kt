// Stand-in for the UI kit's panel drag listener (no registry serves it): asked when the user
// drags a bottom sheet panel; true keeps the panel open where it is.
package com.garberex.appcompat.panel

interface COUIPanelDragListener {
    fun onDragWhileEditing(): Boolean = false
}
