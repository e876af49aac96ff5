/*
 * Emits screen on, screen off and user-present events, and keeps an hourly tally of screen-on
 * counts. On each SCREEN_ON it loads the stored per-hour counts into the shared SessionStats,
 * appends a timestamp, increments the current hour, and writes the counts back as a pipe-joined
 * string; USER_PRESENT clears the collected timestamps. SessionStats.sharedInstance carries
 * counters, timestamps and lastUpdateTime between broadcasts, and reads and writes go through two
 * separately resolved StatisticsTracker reporters.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import app.codec.CommonUtils
import app.session.SessionStats
import app.session.ServiceResolverA as StatisticsReadProvider
import app.session.ServiceResolverB as StatisticsWriteProvider
import app.statussync.StatusSyncUtils
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import java.util.Calendar
import log2.AppCoreLog
import regex.StringUtils2
import statistics.StatisticsTracker
import sysevent.SysEvent
import sysevent.SysEventTopic

class ScreenStateReceiver(
    private val callback: (SysEvent) -> Unit
) : EventBroadcastReceiver() {
    val triggerStates = CommonUtils.setOf(
        SysEventTopic.Topic97,
        SysEventTopic.Topic96,
        SysEventTopic.Topic98
    )
    private val filter = IntentFilter().apply {
        addAction("android.intent.action.SCREEN_ON")
        addAction("android.intent.action.SCREEN_OFF")
        addAction("android.intent.action.USER_PRESENT")
    }

    override fun createIntentFilter(): IntentFilter = filter

    override fun handleIntent(intent: Intent) {
        val action = intent.action
        if (action == "android.intent.action.SCREEN_ON") {
            callback.invoke(SysEvent(SysEventTopic.Topic97, null))
            val stats = SessionStats.sharedInstance
            val reporter = (CommonUtils.lazyInit(StatisticsReadProvider).value as StatisticsTracker).reporter
            // A null reporter yields a null string here, which takes the empty branch and resets
            // all 24 hourly counters.
            val dateStr: String? = reporter?.getConfig("PeldaToDailyPreferences", "screen_on_count")
            if (TextUtils.isEmpty(dateStr)) {
                AppCoreLog.logDebugTagged(
                    "ScreenScanControlUtils",
                    "getScreenOnCount: SP date is null"
                )
                // Twenty-four slots, indexed by Calendar.HOUR_OF_DAY 0 to 23.
                stats.counters = IntArray(24)
            } else {
                AppCoreLog.logDebugTagged("ScreenScanControlUtils", "getScreenOnCount: $dateStr")
                // Stored counts are one value per hour, separated by "|"
                val countStrings = if (dateStr != null) {
                    StringUtils2.split(dateStr, arrayOf("|")).toTypedArray()
                } else {
                    null
                }
                if (countStrings != null) {
                    // Stored values overwrite the existing counters slot by slot, so slots past
                    // the end of the stored list keep their in-memory values.
                    for (amountItemIndex in countStrings.indices) {
                        stats.counters[amountItemIndex] = countStrings[amountItemIndex].toInt()
                    }
                }
            }
            val currentTimeMillis = System.currentTimeMillis()
            val lastUpdateTime = stats.lastUpdateTime
            val amountItemTimestamps = stats.timestamps
            var saveOrUpdate = false
            // Only a saved time more than 600000 ms (ten minutes) ahead of now counts as a clock
            // change. For example, a last update at 10:30 with now at 10:15 clears the timestamps,
            // while a five-minute step back does not.
            if (lastUpdateTime > currentTimeMillis && lastUpdateTime - currentTimeMillis > 600000L) {
                AppCoreLog.logDebugTagged(
                    "ScreenScanControlUtils",
                    "time is change, Ten minutes ago, invalid screen on data, release"
                )
                amountItemTimestamps.clear()
                saveOrUpdate = true
            }
            amountItemTimestamps.add(currentTimeMillis)
            val hour = Calendar.getInstance().apply {
                timeInMillis = currentTimeMillis
            }.get(Calendar.HOUR_OF_DAY)
            // For example, a SCREEN_ON at 14:05 adds one to counters[14].
            stats.counters[hour]++
            val currentTimeMillis2 = System.currentTimeMillis()
            // Reading the clock again gives the hour used to zero later slots. After a clock
            // change at 09:xx, slots 10 to 23 are written as 0, though the in-memory counters stay
            // unchanged.
            val hour2 = Calendar.getInstance().apply {
                timeInMillis = currentTimeMillis2
            }.get(Calendar.HOUR_OF_DAY)
            var counts = ""
            var countItemHour = 0
            for (count in stats.counters) {
                var countStrs = count.toString()
                // After a clock change, hours later than now are reset
                if (saveOrUpdate && countItemHour > hour2) {
                    countStrs = "0"
                }
                // Every slot but the last gets a trailing pipe, so [2,0,...,5] becomes "2|0|...|5"
                // with 23 separators.
                if (countItemHour < stats.counters.size - 1) {
                    countStrs = "$countStrs|"
                }
                counts += countStrs
                countItemHour++
            }
            AppCoreLog.logDebugTagged("ScreenScanControlUtils", "saveScreenOn: $counts")
            val trimmedCounts = StringUtils2.trim(counts).toString()
            val writer = (CommonUtils.lazyInit(StatisticsWriteProvider).value as StatisticsTracker).reporter
            writer?.recordEvent("screen_on_count", trimmedCounts)
            // The stored time is the one taken before counting, and it drives the clock-change
            // check on the next SCREEN_ON.
            stats.lastUpdateTime = currentTimeMillis
            AppCoreLog.logDebugTagged(
                "ScreenScanControlUtils",
                "setCountByScreenOn hour: $hour, count: ${stats.counters[hour]}"
            )
            return
        }
        // SCREEN_OFF only reports Topic96. USER_PRESENT reports Topic98 and empties the collected
        // screen-on timestamps.
        if (action != "android.intent.action.SCREEN_OFF") {
            if (action == "android.intent.action.USER_PRESENT") {
                callback.invoke(SysEvent(SysEventTopic.Topic98, null))
                val stats = SessionStats.sharedInstance
                AppCoreLog.logDebugTagged("ScreenScanControlUtils", "release")
                stats.timestamps.clear()
                StatusSyncUtils.instance.sendUnlockBroadcast("com.oplus.synergy.action.action_screen_unlocked")
            }
        } else {
            callback.invoke(SysEvent(SysEventTopic.Topic96, null))
        }
    }
}
