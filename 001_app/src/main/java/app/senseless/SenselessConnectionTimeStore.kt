/*
 * Reports whether senseless_connected_time lies under 604,800,000 ms (seven days) from now in
 * either direction; a missing key defaults to now, which gives false.
 */
package app.senseless

import android.content.SharedPreferences
import kotlin.math.abs

class SenselessConnectionTimeStore(
  internal val prefs: SharedPreferences,
) {

  fun isConnectedWithinWeek(): Boolean {
    val now = System.currentTimeMillis()
    val connectedTime = prefs.getLong("senseless_connected_time", now)
    return now != connectedTime && abs(now - connectedTime) < 7 * 24 * 3600 * 1000
  }
}
