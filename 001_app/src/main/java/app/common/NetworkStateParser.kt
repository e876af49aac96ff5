package app.common

import android.content.Intent
import android.net.NetworkInfo

/**
 * getState is nullable, so callers must handle an absent state.
 */
interface NetworkStateParser {
    fun parseIntent(intent: Intent): NetworkInfoHandle?

    fun getState(): NetworkInfo.State?

    fun isConnected(): Boolean
}
