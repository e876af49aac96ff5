/*
 * Answers "getConnectionList". The payload is parsed as a ConnectionListRequest, and the
 * connection service of ServerHolder.server is asked for that device's links. Each link's
 * AgentConnectResult is mapped through ConnectionMessageMapper into a DataList, which is sealed as
 * a success, or as a connection error if the logged result is a failure.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.ConnectType
import connection.AgentConnectResult
import connection.AgentLink
import connection.DataList
import connection.connector.ConnectorTypes
import connection.ConnectionMessageMapper
import connection.ConnectionListRequest
import util.AddressFormatter

class ConnectionListProcessor : RequestHandler {
    override val method: String = "getConnectionList"

    override suspend fun handleRequest(
        clientPid: String?,
        payload: ByteArray?
    ): ByteArray {
        val deviceServer = ServerHolder.server
        val connectionRequest = ConnectionListRequest.parseFrom(payload)
        var connectionList: List<AgentLink>
        val deviceId = connectionRequest.deviceId
        val connectorType: Int = connectionRequest.connectorType
        // A connectorType of -1 passes a null connector to findConnections without conversion; any
        // other number goes through ConnectType.forNumber and ConnectorTypes.fromConnectType
        // first.
        if (connectorType == -1){
            connectionList  = deviceServer.getConnectionService().findConnections(null, deviceId)
        }else{
            val type = ConnectType.forNumber(connectorType)
            val connector = ConnectorTypes.fromConnectType(type)
            // Only the filtered branch logs the request, with the device id passed through
            // AddressFormatter.
            ConnectionLog.logConnectionWarningWithTag("DeviceConnectionServerImpl", "getConnectionList, deviceId = ${AddressFormatter.format(deviceId)},connectorType = $connector")
            connectionList = deviceServer.getConnectionService().findConnections(connector, deviceId)
        }
        val responseList = mutableListOf<AgentConnectResult>()
            if (connectionList.isNotEmpty()){
                for (agentLink in connectionList) {
                    // Each returned link must carry a response: a link whose response is null
                    // throws a NullPointerException and ends the request.
                    responseList.add(agentLink.response!!)
                }
            }
        ConnectionLog.logConnectionInfoWithTag("DeviceConnectionServerImpl", "getConnectionList, get connection list")
        // With no links the list is empty, and the success branch builds a DataList with no
        // entries.
        return responseList
            .logConnectionResult("ConnResults")
            .fold(
                onSuccess = {
                    val data = DataList.newBuilder().apply {
                        for (connection in it){
                            addData(ConnectionMessageMapper.toConnectionResponse(connection))
                        }
                    }.build().toByteString()
                    sealedResultSuccess(data)
                },
                onFailure = {
                    it.sealedResultError(ChannelType.CONNECTION)
                },
            )
    }

    override suspend fun handleRequestWithBundle(clientPid: String?, payload: ByteArray?, extras: Bundle?): ByteArray = byteArrayOf()
}
