// Stand-in for the logger of the seedling (card) SDK, which no registry serves: writes to Android's log.
package com.oplus.pantanal.seedling.util

import android.util.Log

object Logger {
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
