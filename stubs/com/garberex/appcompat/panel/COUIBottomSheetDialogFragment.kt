// Stand-in for the UI kit's COUIBottomSheetDialogFragment (no registry serves it): Material's
// bottom sheet dialog fragment.
package com.garberex.appcompat.panel

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class COUIBottomSheetDialogFragment : BottomSheetDialogFragment()
