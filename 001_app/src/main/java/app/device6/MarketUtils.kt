package app.device6

import android.content.Context

/**
 * The application context that the app-market jumps use to look up and open a market.
 */
object MarketUtils {
    val context: Context
        get() = AppContextHolder.getAppContext()
}
