/*
 * Holds a binder together with a death-recipient handler as one value.
 */
package com.oplus.pantaconnect.service

import android.os.IBinder
import com.oplus.peldato.service.DeathRecipientHandler

internal data class BinderDeathCallback(
    val binder: IBinder,
    val deathRecipient: DeathRecipientHandler,
)
