/*
 * Agent connection record. Its result, cost, type and categories start at zero and stay mutable.
 */
package app.telemetry

data class AgentConnectEvent(
    val profileId: String,
    val role: Int,
    val connectStartTime: Long,
    var connectResult: Int = 0,
    var connectCost: Long = 0,
    var connectType: Int = 0,
    var currentCategory: Int = 0,
    var targetCategory: Int = 0
)
