/*
 * Pairs a client binder with the death recipient linked to it, so that both can later be passed to
 * unlinkToDeath. Equality and hashing use both fields, so two records match only when binder and
 * recipient are both equal.
 */
package com.heytap.accessory.findmy

import android.os.IBinder

internal class BinderDeathRecord(
    val binder: IBinder,
    val deathRecipient: DeathRecipientWrapper
) {
    override fun hashCode(): Int {
        var result = binder.hashCode()
        result = 31 * result + deathRecipient.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BinderDeathRecord) return false
        if (binder != other.binder) return false
        if (deathRecipient != other.deathRecipient) return false

        return true
    }

    override fun toString(): String =
        "BinderDeathCallback(binder=$binder, deathRecipient=$deathRecipient)"

}
