// Stand-in for the statistics SDK (com.heytap.statistics), which no registry serves and whose
// upload server is not here: events are written to the log. The SDK's switch is off, so callers
// that choose a reporter by it take another.
package com.heytap.statistics

import android.content.Context
import android.util.Log
import com.heytap.statistics.event.CustomEvent

object NearMeStatistics {
    private const val TAG = "NearMeStatistics"

    @JvmStatic
    fun isSwitchOn(context: Context?): Boolean = false

    @JvmStatic
    fun onBaseEvent(context: Context?, appCode: Int, event: CustomEvent) {
        Log.i(TAG, "app $appCode: $event")
    }
}
