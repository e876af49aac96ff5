package com.calnotec

import android.content.Context
import android.os.IBinder
import asynccallback.PendingCallback
import com.platform.usercenter.account.ams.ipc.IAmsBinder
import com.platform.usercenter.common.util.AcLogUtil
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the account service's binder between requests, and the callbacks of the requests that
 * wait for its answer. When the service dies the binder is dropped, so the next request fetches
 * a new one.
 */
object BinderProvider {

    @Volatile
    @JvmStatic
    var binder: IAmsBinder? = null

    @JvmStatic
    val callbacks: MutableSet<PendingCallback> = CopyOnWriteArraySet()

    fun createDeathRecipient(context: Context): IBinder.DeathRecipient = IBinder.DeathRecipient {
        AcLogUtil.e("BinderProvider", "binder died, package: ${context.packageName}")
        reset()
    }

    fun reset() {
        binder = null
    }

    /** The account service of [context]'s process died: its binder is dropped as by a death recipient. */
    @JvmStatic
    fun onServiceDied(context: Context) {
        AcLogUtil.e("BinderProvider", "binder died, package: ${context.packageName}")
        reset()
    }

    fun removeCallback(callback: PendingCallback) {
        callbacks.remove(callback)
    }
}
