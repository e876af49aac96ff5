// Stand-in for the NDSF SDK's logger (no registry serves the SDK): levels in rising order and a
// debug log that goes to android.util.Log under "NDSF." and the tag.
package com.oplus.ndsf.common

import android.util.Log

object NDSFLogger {
    enum class Level {
        Verbose,
        Debug,
        Info,
        Warn,
        Error
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d("NDSF.$tag", message)
    }
}
