/*
 * Value type holding the fields of a model-id ability publish; as a data class it gets field-wise
 * equality, hashing and copy.
 */
package ble.packet

import app.contract.ModelId
import app.contract.ResolvableDeviceId
import connection.connector.ConnectorType

data class ModelIdAbilityPublishPacket(
    val modelId: ModelId,
    val version: Int,
    val resolvableDeviceId: ResolvableDeviceId,
    val major: Int,
    val nickName: String,
    val connectorTypes: Set<ConnectorType>,
    val abilityPublishExtension: ONetAbilityPublishExtension
)
