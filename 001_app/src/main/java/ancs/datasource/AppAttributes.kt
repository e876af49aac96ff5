/*
 * Holds an app identifier and an optional display name parsed from an app-attributes reply.
 */
package ancs.datasource

data class AppAttributes(
    val appIdentifier: String,
    var displayName: String? = null
) : DataSourcePacket() {

    var commandId = CommandId.COMMAND_ID_GET_APP_ATTRIBUTES

}
