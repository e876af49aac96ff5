/*
 * Pairs a client binder with its linked death recipient so the provider can later unlink it.
 */
package com.heytap.accessory.beacon

import android.os.IBinder

data class BinderDeathRecord(
    val binder: IBinder,
    val deathRecipient: CallbackDeathRecipient
) {
    override fun toString(): String = "BinderDeathCallback(binder=$binder, deathRecipient=$deathRecipient)"
}
