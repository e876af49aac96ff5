package com.oplus.peldato.service

import android.os.IBinder

/**
 * Linked to a client's binder by CoreService's IPC entry: when that client process dies, the entry
 * tells its components about the dead pid and drops the link.
 */
class DeathRecipientHandler(
    private val owner: CoreService.OuterIpcInterfaces,
    private val pid: Int
) : IBinder.DeathRecipient {
    override fun binderDied() {
        owner.onProcessDeath(pid)
    }
}
