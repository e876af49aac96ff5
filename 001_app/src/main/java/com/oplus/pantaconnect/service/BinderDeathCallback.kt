package com.oplus.pantaconnect.service

import android.os.IBinder

/**
 * Pairs a binder with the handler registered for its death notification.
 */
internal data class BinderDeathCallback(
    val binder: IBinder,
    val deathRecipient: DeathRecipientHandler,
)
