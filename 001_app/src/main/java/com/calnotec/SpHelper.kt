/*
 * Wraps one `SharedPreferences` instance with typed reads and writes that catch every error. The
 * type of the default or value decides which typed accessor is used. Writes commit synchronously
 * and return whether they succeeded. An encrypted wrapper can fall back to clearing the plain file
 * of the same name.
 */
package com.calnotec

import android.content.Context
import android.content.SharedPreferences

import com.platform.usercenter.common.util.AcLogUtil

/**
 * `encrypted` and `fileName` are used only by `clear` for its fallback.
 */
class SpHelper(
    private val prefs: SharedPreferences,
    private val encrypted: Boolean,
    private val fileName: String
) {

    /** The shared preferences this helper reads and writes; a field, as TraceStorage reads it. */
    @JvmField
    val preferences: SharedPreferences = prefs

    /**
     * The runtime type of `default` picks the getter; `get("n", 0)` calls `getInt`. A null default
     * or an unsupported type returns `default` without reading. A stored value of another type
     * throws inside the getter, so `default` is returned instead.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T): T? {
        return try {
            when (default) {
                is String -> prefs.getString(key, default) as T?
                is Int -> prefs.getInt(key, default) as T?
                is Boolean -> prefs.getBoolean(key, default) as T?
                is Float -> prefs.getFloat(key, default) as T?
                is Long -> prefs.getLong(key, default) as T?
                else -> {
                    default
                }
            }
        } catch (e: Throwable) {
            AcLogUtil.e("AcSpUtils", "get error: $e")
            default
        }
    }

    /**
     * Unsupported types are stored as their `toString()` text, so `get` can read them back only as
     * a String.
     */
    fun <T : Any> put(key: String?, value: T): Boolean {
        return try {
            val edit = prefs.edit()
            when (value) {
                is String -> edit.putString(key, value)
                is Int -> edit.putInt(key, value)
                is Boolean -> edit.putBoolean(key, value)
                is Float -> edit.putFloat(key, value)
                is Long -> edit.putLong(key, value)
                else -> {
                    edit.putString(key, value.toString())
                }
            }
            // `commit` writes synchronously and returns whether the write succeeded, which becomes
            // the result of `put`.
            edit.commit()
        } catch (e: Throwable) {
            AcLogUtil.e("AcSpUtils", "put error: $e")
            false
        }
    }

    fun remove(key: String?): Boolean {
        return try {
            val edit = prefs.edit()
            edit.remove(key)
            edit.commit()
        } catch (e: Throwable) {
            AcLogUtil.e("AcSpUtils", "remove error: $e")
            false
        }
    }

    /**
     * Clears every key in this file. If that throws and this helper is encrypted, it clears the
     * plain file with the same name and returns that commit result instead.
     */
    fun clear(context: Context?): Boolean {
        return try {
            val edit = prefs.edit()
            edit.clear()
            edit.commit()
        } catch (e: Throwable) {
            AcLogUtil.e("AcSpUtils", "clear error: $e")
            if (encrypted && context != null) {
                context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit()
            } else {
                return false
            }
        }
    }

}
