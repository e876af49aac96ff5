/*
 * Saves and reads integer states by string key; saving may suspend.
 */
package app.p2p.cleaner

interface StateStore {
    suspend fun saveState(state: Int, key: String)
    fun get(key: String): Int
}
