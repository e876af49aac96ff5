package com.heytap.baselib.utils

import android.content.Context
import java.security.SecureRandom

/**
 * The client id of this install: 15 random digits, made on first use and kept in the app's
 * preferences, so every later call gives the same id.
 */
object ClientIdUtils {
    private const val PREFS = "heytap_client_id"
    private const val KEY_CLIENT_ID = "clientId"
    private const val CLIENT_ID_LEN = 15

    @Synchronized
    fun getClientId(context: Context): String {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        sp.getString(KEY_CLIENT_ID, null)?.takeIf { it.length == CLIENT_ID_LEN }?.let { return it }
        val random = SecureRandom()
        val id = (1..CLIENT_ID_LEN).joinToString("") { random.nextInt(10).toString() }
        sp.edit().putString(KEY_CLIENT_ID, id).apply()
        return id
    }
}
