/*
 * Reads Intent extras so that any exception thrown during lookup or unparceling returns null
 * instead of propagating.
 */
package com.heytap.accessory.findmy.ext

import android.content.Intent

inline fun <reified T : Any> Intent.getParcelableExtraSafely(name: String): T? = try {
    getParcelableExtra(name, T::class.java)
} catch (e: Exception) {
    null
}

fun Intent.getStringExtraSafely(name: String): String? = try {
    getStringExtra(name)
} catch (e: Exception) {
    null
}
