/*
 * Holds the shared state for the shown and hidden handlers. This is the callback they report to
 * and the list of activity names they match event data against.
 */
package precondition

import app.codec.CommonUtils
import java.util.concurrent.atomic.AtomicBoolean

/*
 * 设置activity监听子功能。
 */
internal class SettingsActivityMonitor(val callback: Function1<Boolean, Unit>) {
    /**
     * The only name matched, so only this settings activity makes the handlers report.
     */
    val excludedActivities: List<String> =
        listOf("com.android.settings.SettingsActivity")
    val scanManager = CommonUtils.lazyInit(ScanManagerResolver)
    /**
     * Starts false.
     */
    val pending = AtomicBoolean(false)
}
