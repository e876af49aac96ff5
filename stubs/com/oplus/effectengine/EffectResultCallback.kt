// Stand-in for the effect engine's result callback (a GPU effect library, which no registry
// serves): receives the rendered bitmap.
package com.oplus.effectengine

import android.graphics.Bitmap

interface EffectResultCallback {
    fun onEffectDone(bitmap: Bitmap?)
}
