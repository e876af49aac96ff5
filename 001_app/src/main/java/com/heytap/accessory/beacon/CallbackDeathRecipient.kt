/*
 * Adapts a lambda to IBinder.DeathRecipient, running it when the linked binder dies.
 */
package com.heytap.accessory.beacon

import android.os.IBinder

class CallbackDeathRecipient(private val callback: () -> Unit) : IBinder.DeathRecipient {
    override fun binderDied() {
        callback()
    }
}
