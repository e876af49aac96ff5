/*
 * Adapts a lambda to IBinder.DeathRecipient, running it when the linked binder dies.
 */
package com.heytap.accessory.findmy

import android.os.IBinder

internal class DeathRecipientWrapper(val callback: () -> Unit) : IBinder.DeathRecipient {
    override fun binderDied() {
        callback.invoke()
    }
}
