// Stand-in for the OEM framework's seamless app-open animation, which no registry serves and a
// plain device lacks: it adds nothing to the launch options, so the app opens the ordinary way.
package com.oplus.animation

import android.content.Context
import android.os.Bundle
import android.view.View

object OplusViewSeamless {
    @JvmStatic
    fun setSeamlessView(view: View, context: Context, options: Bundle, listener: Any?) {
    }
}
