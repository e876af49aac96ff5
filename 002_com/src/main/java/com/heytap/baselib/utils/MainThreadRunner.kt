/*
 * Hands each runnable to one shared MainThreadHandler as the object of a message whose what is 0.
 */
package com.heytap.baselib.utils

object MainThreadRunner {

    private val mainHandler: MainThreadHandler = MainThreadHandler()

    fun run(runnable: Runnable) {
        mainHandler.obtainMessage(0, runnable).sendToTarget()
    }
}
