package com.calnotec

import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.platform.usercenter.common.util.AcLogUtil

/**
 * Makes `SpHelper` instances and caches them by file name, using either plain or encrypted shared
 * preferences. The cache is a single map keyed only by file name, so whichever kind of helper is
 * created first for a name is returned by both getters after that. Encrypted creation failures are
 * not cached, so each later call tries again.
 */
object SpRegistry {


    /**
     * The map is created on first access and holds one helper per file name.
     */
    private val cache = lazy {
        HashMap<String, SpHelper>()
    }

    @JvmStatic
    fun getPreferences(fileName: String, context: Context): SpHelper {
        // On a cache hit, the stored helper is returned as it is, even if it wraps encrypted
        // preferences.
        return cache.value.get(fileName) ?: context.getSharedPreferences(
            fileName,
            Context.MODE_PRIVATE
        ).let {
            SpHelper(prefs = it, false, fileName)
        }.apply {
            // The new helper is stored before it is returned, so later calls with this name reuse
            // it.
            cache.value[fileName] = this

        }
    }

    @JvmStatic
    fun getPreferencesOrFallback(fileName: String, context: Context): SpHelper {

        // Falls back to plain preferences only when encrypted creation throws; a cache hit returns
        // the cached helper of either kind.
        return getEncryptedPreferences(fileName, context) ?: getPreferences(fileName, context)
    }


    @JvmStatic
    fun getLoggedPreferences(context: Context): SpHelper {
        val fileName = "spLogged"
        return getPreferences(fileName, context)
    }

    @JvmStatic
    fun getSdkCommonPreferences(context: Context): SpHelper {
        val fileName = "sdkCommonSp"
        return getPreferences(fileName, context)
    }

    @JvmStatic
    fun getEncryptedPreferences(fileName: String, context: Context): SpHelper? {
        // `runCatching` turns any failure in making the key or the file into null, with an error
        // log.
        return cache.value.get(fileName) ?: kotlin.runCatching {

            MasterKey.Builder(context).setKeyScheme(
                MasterKey.KeyScheme.AES256_GCM
            ).build().let {
                // Key names are encrypted with deterministic AES256-SIV so lookups by key still
                // work; values use AES256-GCM.
                EncryptedSharedPreferences.create(
                    context,
                    fileName,
                    it,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            }.apply {
                AcLogUtil.i(
                    "AcSpUtils",
                    "create EncryptedSharedPreferences for $fileName"
                )

            }.let {
                SpHelper(prefs = it, true, fileName).apply {
                    cache.value.put(fileName, this)
                }
            }
        }.getOrElse {
            AcLogUtil.e("AcSpUtils", "getEncryptedSp error! $it")
            null
        }
    }
}
