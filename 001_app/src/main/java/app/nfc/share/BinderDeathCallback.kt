/*
 * Pairs a binder with the death recipient linked to it, for later unlinking.
 */
package app.nfc.share

import android.os.IBinder

data class BinderDeathCallback(
    val binder: IBinder,
    val deathRecipient: IBinder.DeathRecipient
)
