// Stand-in for the maker's statistics SDK, which no registry serves. Nothing is uploaded: an
// event is written to Android's log and reported as not sent (false).
package com.oplus.statistics

import android.content.Context
import android.util.Log
import com.oplus.statistics.data.CommonBean
import com.oplus.statistics.data.PeriodDataBean

object OplusTrack {
    private const val TAG = "OplusTrack"

    @Volatile
    var config: OTrackConfig? = null
        private set

    @JvmStatic
    fun init(context: Context, config: OTrackConfig) {
        this.config = config
        Log.i(TAG, "init ${config.packageName} ${config.versionName}")
    }

    @JvmStatic
    fun onCommon(context: Context, logTag: String, eventId: String, params: Map<String, String?>): Boolean {
        Log.d(TAG, "not uploaded: $logTag $eventId $params")
        return false
    }

    /** Records one event bean with the caller's flag; nothing is uploaded, so it reports false (not sent). */
    @JvmStatic
    fun h(bean: CommonBean?, flag: Int): Any {
        Log.d(TAG, "not uploaded: $bean flag $flag")
        return false
    }

    /** Records a periodic data bean; nothing is uploaded, so it reports false (not sent). */
    @JvmStatic
    fun x(bean: PeriodDataBean): Any {
        Log.d(TAG, "not uploaded: $bean")
        return false
    }
}
