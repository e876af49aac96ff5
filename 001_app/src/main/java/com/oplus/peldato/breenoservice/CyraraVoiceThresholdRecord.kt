/*
 * Stores string values in a private SharedPreferences file behind a process-wide singleton.
 * getInstance builds the one instance from the application context. The preferences and one reused
 * editor open lazily, and writes commit asynchronously with apply.
 */
package com.oplus.peldato.breenoservice

import com.oplus.pantaconnect.breenoservice.CyraraLogger

import android.content.Context
import android.content.SharedPreferences

class CyraraVoiceThresholdRecord(private val context: Context) {
    private val thresholdMap: SharedPreferences by lazy {
        CyraraLogger.logDebug("OplusCyraraVoiceThresholdRecord", "getVoiceIdentifyIdMap")
        context.getSharedPreferences(
            "cyrara_wakeup_voice_threshold_map",
            Context.MODE_PRIVATE
        )
    }
    private val editor: SharedPreferences.Editor by lazy { thresholdMap.edit() }

    fun getString(key: String, def: String): String {
        CyraraLogger.logDebug("OplusCyraraVoiceThresholdRecord", "getString $key")
        return thresholdMap.getString(key, def) ?: def
    }

    fun putString(key: String, value: String) {
        CyraraLogger.logDebug("OplusCyraraVoiceThresholdRecord", "putString $key")
        editor.putString(key, value).apply()
    }

    companion object {
        @Volatile
        var instance: CyraraVoiceThresholdRecord? = null; private set

        @JvmStatic
        fun getInstance(context: Context): CyraraVoiceThresholdRecord {
            // Double-checked locking: the volatile read skips the lock once set, and the re-check
            // inside synchronized stops two threads from both creating an instance.
            return instance ?: synchronized(this) {
                // Keeping the application context rather than the caller's avoids holding an
                // Activity alive.
                instance ?: CyraraVoiceThresholdRecord(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
