/*
 * Base contract for a per-device reconnect policy: trigger a reconnect, and record the state of a
 * named condition.
 */
package reconnect

import lan2.ApInfo
import lan2.LanOperator

abstract class ReconnectStrategy {
    abstract fun reconnect(deviceId: String?, operator: LanOperator?, apInfo: ApInfo?)
    abstract fun recordCondition(deviceId: String, condition: String, state: Boolean)
}
