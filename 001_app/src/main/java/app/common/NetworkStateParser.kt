package app.common

import android.content.Intent
import android.net.NetworkInfo

/**
 * state is nullable, so callers must handle an absent state.
 */
interface NetworkStateParser {
    fun parseIntent(intent: Intent): NetworkStateParser?

    val state: NetworkInfo.State?

    val isConnected: Boolean
}
