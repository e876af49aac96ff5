/*
 * Handles the "activity hidden" system event. It calls the monitor's callback with false only when
 * the event data equals a listed settings activity name.
 */
package precondition

import sysevent.SysEvent
import kotlinx.coroutines.CoroutineScope

/** 监听设置activity隐藏事件。 */
internal class SettingsActivityHiddenHandler(private val owner: SettingsActivityMonitor) :
  (CoroutineScope, SysEvent) -> Unit {
  override fun invoke(scope: CoroutineScope, sysEvent: SysEvent) {
    // contains compares by equality, so any other activity, or data of another type, is ignored.
    if (owner.excludedActivities.contains(sysEvent.data)) {
      owner.callback.invoke(false)
    }
  }
}
