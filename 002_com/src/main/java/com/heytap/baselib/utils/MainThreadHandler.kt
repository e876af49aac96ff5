package com.heytap.baselib.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * A handler of the main thread that runs the Runnable a message carries as its object.
 */
class MainThreadHandler : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        (msg.obj as? Runnable)?.run()
    }
}
