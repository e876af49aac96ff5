/*
 * Connection settings that default to an insecure SPP connector and a logical channel; extra and
 * the finish callback are vars, so they can be set after construction.
 */
package app.connection4

import connection.connector.ConnectorType

public data class GlobalDeviceConnectOptions(
    val connectorType: ConnectorType = ConnectorType.SPP_INSECURE,
    val channelType: ChannelType? = ChannelType.CHANNEL_TYPE_LOGICAL,
    var extra: OptionExtensionArgs? = null,
    val directDecisionOptions: DirectDecisionOptions? = null,
    val internalRequest: Boolean = false,
    var onKeyBasedFinishResult: ((Boolean) -> Unit)? = null,
    val canReuse: Boolean? = null,
)
