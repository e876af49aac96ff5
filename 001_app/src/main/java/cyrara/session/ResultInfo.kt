/*
 * Immutable pair of a highest-priority state value and the session's device list as strings.
 */
package cyrara.session

data class ResultInfo(val maxPriorityDevState: Int, val sessionDevList: List<String>)
