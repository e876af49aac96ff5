/*
 * Holds an IBinder with its DeathRecipient; data class equality compares both.
 */
package com.oplus.interconnect.service

import android.os.IBinder

data class BinderDeathCallback(
    val binder: IBinder,
    val deathRecipient: IBinder.DeathRecipient,
)
