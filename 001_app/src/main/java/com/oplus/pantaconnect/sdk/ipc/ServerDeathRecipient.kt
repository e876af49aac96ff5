package com.oplus.pantaconnect.sdk.ipc

import android.os.IBinder
import java.util.concurrent.CopyOnWriteArrayList

/** Told by the service binder when the service process dies; calls every registered callback. */
object ServerDeathRecipient : IBinder.DeathRecipient {
    private val callbacks = CopyOnWriteArrayList<() -> Unit>()

    fun registerDeathRecipientCallback(callback: () -> Unit) {
        callbacks.add(callback)
    }

    fun unRegisterDeathRecipientCallback(callback: () -> Unit) {
        callbacks.remove(callback)
    }

    override fun binderDied() {
        callbacks.forEach { it() }
    }
}
