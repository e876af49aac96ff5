/*
 * Turns accessory events from an AgentStateListener into calls on TransportProxyImpl and on the
 * per-client connection holder in its cache, for one agent client and client id. Apart from
 * onAgentAdded and onAgentRemoved, each event first maps the accessory to a connection key with
 * TransportProxyCache.generateConnectionKey, and the event is dropped when no key results.
 * Dormancy, state-change and error events reach the holder from cache.getAgentInfo(clientId) only
 * when ifNeedChannelCallback approves. State changes can also report failures on the agent-connect
 * path. Errors first complete any deferred that is waiting on the key's disconnect.
 */
package socket2

import transport.AgentStateListener
import connection.AgentClient
import device2.DeviceInfo2
import app.logging2.ConnectionLog

/**
 * desc   : 监听Accessory开连和断连的状态回调
 */
class AccessoryEventCallback(val callback: TransportProxyImpl, val agentClient: AgentClient, val clientId: String) :
    AgentStateListener {
    /**
     * 开连成功，服务端开连，客户端回调
     */
    override fun onAgentAdded(accessory: DeviceInfo2) {
        // onAgentRemoved makes this same onAccessoryConnected call with the same arguments.
        callback.onAccessoryConnected(agentClient, accessory, clientId, false)
    }

    /**
     * Accessory 休眠状态
     */
    override fun onAgentUpdated(accessory: DeviceInfo2, isDormant: Boolean) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "ACCESSORY_DORMANT, accessory: $accessory, isDormant:$isDormant")
        //仅触发 CONNECT_CHANNEL_ONLY mode的回调
        val key = TransportProxyCache.generateConnectionKey(accessory)
        if (key == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "accessory dormant event ignored, deviceId not found for $accessory")
            return
        }
        // Dormancy goes only to the channel-callback path. When ifNeedChannelCallback declines,
        // the event is logged and nothing else happens.
        if (callback.ifNeedChannelCallback(agentClient, accessory, key, false)) {
            val connectionHolder = callback.cache.getAgentInfo(clientId)
            if (connectionHolder != null) {
                connectionHolder.onAgentUpdated(accessory, isDormant)
            } else {
                ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "AccessoryEventCallback not found in CONNECT_CHANNEL_ONLY mode")
            }
        }
    }

    override fun onAgentRemoved(accessory: DeviceInfo2) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "ACCESSORY_ALREADY, accessory: $accessory")
        callback.onAccessoryConnected(this.agentClient, accessory, this.clientId, false)
    }

    override fun onStateChanged(errorCode: Int, accessory: DeviceInfo2) {
        // This one code returns before any key lookup, so it is neither logged nor reported as a
        // failure.
        if (errorCode == -1119) {
            return
        }
        ConnectionLog.logConnectionWarningTagged("TransportProxyImpl","ACCESSORY_ERROR, accessory: $accessory, errorCode:$errorCode")
        //上报onServiceConnectFailed
        val key = TransportProxyCache.generateConnectionKey(accessory)
        if (key == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "accessory disconnect event ignored, deviceId not found for $accessory")
            return
        }
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl", "onError, connectionKey: $key, cliK:$clientId")
        //以下是 CONNECT_CHANNEL_ONLY mode 处理
        if (callback.ifNeedChannelCallback(agentClient, accessory, key, false)) {
            callback.notifyConnectFailed(errorCode, this.clientId, key)
            val connectionHolder = callback.cache.getAgentInfo(clientId)
            if (connectionHolder != null) {
                connectionHolder.onStateChanged(errorCode, accessory)
            } else {
                ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "AccessoryEventCallback not found in CONNECT_CHANNEL_ONLY mode")
            }
        }
        //以下是 CONNECT_AGENT_ONLY mode 处理
        if (callback.ifNeedDoAgentConnect(agentClient, key, accessory)) {
            callback.notifyConnectFailed(errorCode, this.clientId, key)
        }
    }

    override fun onError(errorCode: Int, accessory: DeviceInfo2) {
        ConnectionLog.logConnectionWarningWithTag("TransportProxyImpl","ACCESSORY_DISCONNECTED, accessory: $accessory, errorCode:$errorCode")
        val key = TransportProxyCache.generateConnectionKey(accessory)
        if (key == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "accessory disconnect event ignored, deviceId not found for $accessory")
            return
        }
        // A deferred waiting on this key's disconnect is resolved with success(true) before the
        // mode check, so it is resolved whatever the result of that check.
        val pendingDisconnectCallback = this.callback.cache.consumePendingCallback(key)
        if (pendingDisconnectCallback != null) {
            ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "complete the disconnect deferred.")
            pendingDisconnectCallback.complete(Result.success(true))
        }
        //以下是 CONNECT_CHANNEL_ONLY mode 处理
        if (this.callback.ifNeedChannelCallback(this.agentClient, accessory, key, false)) {
            ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "notifyAccessoryDisconnected, for clientId:$clientId")
            // The key's connection is cleared from the cache before the holder is looked up and
            // told of the error.
            this.callback.cache.clearConnection(clientId, key)
            val connectionHolder = this.callback.cache.getAgentInfo(clientId)
            if (connectionHolder != null) {
                connectionHolder.onError(errorCode, accessory)
            } else {
                ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "AccessoryEventCallback not found in CONNECT_CHANNEL_ONLY mode")
            }
        }
    }
}
