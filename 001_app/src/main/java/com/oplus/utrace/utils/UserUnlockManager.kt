package com.oplus.utrace.utils

import android.content.Context
import android.os.UserManager
import app.di3.ServiceContainer

/**
 * Tells whether the user has unlocked the device since boot, so credential protected storage
 * (preferences) can be read. Once unlocked, the answer is kept.
 */
object UserUnlockManager {
    @Volatile
    private var unlocked = false

    /** False while no Context is registered or the system has no user service. */
    fun isUserUnlocked(): Boolean {
        if (!unlocked) {
            val context = ServiceContainer.INSTANCE.registry.resolver.resolve(Context::class.java) ?: return false
            unlocked = context.getSystemService(UserManager::class.java)?.isUserUnlocked ?: false
        }
        return unlocked
    }
}
