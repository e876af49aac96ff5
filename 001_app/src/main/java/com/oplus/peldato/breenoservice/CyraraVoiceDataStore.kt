/*
 * Wraps one private SharedPreferences file as a string store. The file and a single editor are
 * opened lazily on first use; reads fall back to a default, and writes go through the shared
 * editor with an asynchronous apply.
 */
package com.oplus.peldato.breenoservice

import com.oplus.pantaconnect.breenoservice.CyraraLogger

import android.content.Context
import android.content.SharedPreferences

class CyraraVoiceDataStore(private val context: Context) {

    private val voiceIdentifyIdMap: SharedPreferences by lazy {
        CyraraLogger.logDebug("OplusCyraraVoiceDataManager", "getVoiceIdentifyIdMap")
        context.getSharedPreferences(
            "cyrara_wakeup_voice_identify_map",
            Context.MODE_PRIVATE
        )
    }
    /**
     * Public so callers can reach the same lazily created editor; the private editor delegates to
     * this Lazy, so both refer to one Editor.
     */
    @JvmField
    val editorLazy: Lazy<SharedPreferences.Editor> = lazy { voiceIdentifyIdMap.edit() }
    private val editor: SharedPreferences.Editor by editorLazy

    fun getString(key: String, def: String): String {
        CyraraLogger.logDebug("OplusCyraraVoiceDataManager", "getString $key")
        // The elvis turns a null from the platform call into def, so callers never get null.
        return voiceIdentifyIdMap.getString(key, def) ?: def
    }

    fun putString(key: String, value: String) {
        CyraraLogger.logDebug("OplusCyraraVoiceDataManager", "putString $key")
        editor.putString(key, value).apply()
    }

    companion object {
        @Volatile
        private var instance: CyraraVoiceDataStore? = null

    }
}
