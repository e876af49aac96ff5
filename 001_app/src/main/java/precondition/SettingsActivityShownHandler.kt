/*
 * Handles the "activity shown" system event. It calls the monitor's callback with true only when
 * the event data equals a listed settings activity name.
 */
package precondition

import sysevent.SysEvent
import kotlinx.coroutines.CoroutineScope

/** 监听设置activity显示事件。 */
internal class SettingsActivityShownHandler(private val owner: SettingsActivityMonitor) :
  (CoroutineScope, SysEvent) -> Unit {
  override fun invoke(scope: CoroutineScope, sysEvent: SysEvent) {
    // Matches the same list as the hidden handler, so the two handlers report paired true and
    // false values for the same activity.
    if (owner.excludedActivities.contains(sysEvent.data)) {
      owner.callback.invoke(true)
    }
  }
}
