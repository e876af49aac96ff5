package com.calnotec

import android.content.Context
import android.content.SharedPreferences
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse

/**
 * Frequency control for the account requests: each response is recorded under its request key
 * (appId and api), and check tells whether a new request under that key comes too soon after the
 * last one. STRATEGY_SUCCESS holds back a request made within SUCCESS_INTERVAL_MS of a success
 * (code -200), STRATEGY_ERROR one made within ERROR_INTERVAL_MS of a failure. The records are kept
 * in the SharedPreferences file given by name.
 */
class AccountCacheStore private constructor(
    private val preferences: SharedPreferences,
    private val strategies: List<String>
) {

    class Builder(private val context: Context, private val name: String) {
        private val strategies = ArrayList<String>()

        fun addStrategy(strategy: String): Builder = apply { strategies.add(strategy) }

        fun build(): AccountCacheStore =
            AccountCacheStore(context.getSharedPreferences(name, Context.MODE_PRIVATE), strategies.toList())
    }

    /** The strategy that holds back a request under [key] now, or null when it may go ahead. */
    fun check(key: String): String? {
        val record = preferences.getString(key, null) ?: return null
        val success = record.substringBefore(',') == "1"
        val time = record.substringAfter(',').toLongOrNull() ?: return null
        val elapsed = System.currentTimeMillis() - time
        return when {
            elapsed < 0 -> null
            success && STRATEGY_SUCCESS in strategies && elapsed < SUCCESS_INTERVAL_MS -> STRATEGY_SUCCESS
            !success && STRATEGY_ERROR in strategies && elapsed < ERROR_INTERVAL_MS -> STRATEGY_ERROR
            else -> null
        }
    }

    /** Records [response] as the latest answer under [key]. */
    fun save(key: String, response: AcApiResponse<*>) {
        val success = if (response.code == -200) "1" else "0"
        preferences.edit().putString(key, "$success,${System.currentTimeMillis()}").apply()
    }

    fun put(key: String, response: AcApiResponse<*>) = save(key, response)

    companion object {
        const val STRATEGY_SUCCESS = "STRATEGY_SUCCESS"
        const val STRATEGY_ERROR = "STRATEGY_ERROR"
        const val SUCCESS_INTERVAL_MS = 60_000L
        const val ERROR_INTERVAL_MS = 10_000L
    }
}
