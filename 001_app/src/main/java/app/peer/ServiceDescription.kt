/*
 * Read-only service properties, which DynamicServiceDescription implements with a fixed agent id
 * and fixed flags.
 */
package app.peer

interface ServiceDescription {
    val profileId: String
    val connectivityFlags: Int
    val agentId: Int
    val appName: String
    val role: Int
}
