/*
 * Holds a mutable, nullable static store reference for callers outside Kotlin.
 */
package com.calnotec

class SharedState {

    companion object {
        @Deprecated("")
        @JvmField
        var legacyResponseStore: AccountCacheStore? = null
    }
}
