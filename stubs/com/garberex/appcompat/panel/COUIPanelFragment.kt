// Stand-in for the UI kit's COUIPanelFragment (no registry serves it): the fragment shown
// inside a bottom sheet panel.
package com.garberex.appcompat.panel

import androidx.fragment.app.Fragment

open class COUIPanelFragment : Fragment()
