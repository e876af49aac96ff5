/*
 * Reacts to framework transfer callbacks by updating, finishing or tearing down service connection
 * records kept by FrameworkConnection. onEvent forwards a state change to the record found by
 * consumer key, or otherwise recycles or releases sessions. onReport completes setup by storing
 * the channels, notifying the waiting callback's owner and clearing that callback. onFailure
 * stores the error code in the shared connectionHolder, then either cleans up the connection or
 * finishes its registration. onReport and onFailure find their record under an id built by
 * ByteLogUtil.getConnectionId from the device id, key and profile id.
 */
package com.oplus.peldato.datatrans.service.connection

import android.os.Bundle
import app.accessory.AccessoryInfo
import datatrans.logging.DatatransLog
import app.devicename.ConnectionManager
import app.devicename.ServiceConnectionRecord
import app.devicename.TransferEventListener
import statistics.AgentConnectStatistic
import app.bluetooth.ByteLogUtil

/**
 * Every callback reads or changes state on this connection: its sessionMap, its connectionHolder
 * and its record handling.
 */
class ConnectionEventListener(
    val connection: FrameworkConnection

) : TransferEventListener {

    override fun onEvent(eventType: Int, deviceId: Long, consumerKey: String) {
        // consumerKey must parse as a Long; toLong throws NumberFormatException otherwise, before
        // any branch is chosen.
        val connectedDeviceRecord: ServiceConnectionRecord? = FrameworkConnection.findRecord(consumerKey.toLong())
        val endpoint: AccessoryInfo? = FrameworkConnection.getAccessoryInfo(deviceId)
        // The record check comes first, so a type 11 device that has a record is recycled only
        // under the errorCode rule below, never unconditionally.
        when {
            null != connectedDeviceRecord -> {
                connection.updateConnectionState(connectedDeviceRecord, eventType)
                // When a record exists, a type 11 device's sessions are recycled only if the
                // record's errorCode is 0.
                if (endpoint?.deviceType == 11) {
                    if (connectedDeviceRecord.errorCode == 0) {
                        FrameworkConnection.recycleSessions(deviceId)
                    }
                }
            }
            endpoint?.deviceType == 11 -> {
                FrameworkConnection.recycleSessions(deviceId)
            }

            else -> {
                // This branch runs when no record exists and the endpoint is missing or not type
                // 11.
                DatatransLog.verboseWithTag("FrameworkConnection", "onDisconnection recycleSessions for unexpected,connectionId:" + consumerKey)
                ConnectionManager.getInstance().releaseSessions(deviceId, consumerKey.toLong())
                // The lock is the map instance itself, so other code touching sessionMap must
                // synchronize on the same object to be excluded.
                synchronized(connection.sessionMap) {
                    connection.sessionMap.remove(consumerKey.toLong())
                }
            }
        }
    }

    override fun onReport(consumerKey: String, channels: MutableMap<Long, Endpoint?>, serviceProfileId: String, deviceId: Long) {
        val connectionId: Long = ByteLogUtil.getConnectionId(deviceId, consumerKey, serviceProfileId)

        val connRecord: ServiceConnectionRecord? = FrameworkConnection.findRecord(connectionId)
        // A missing record or an empty channel map makes the report a no-op, and the record stays
        // as it was.
        if (connRecord != null && channels.isNotEmpty()) {
            // Clearing first also empties the old map object, so any code still holding that
            // reference sees no channels afterwards.
            connRecord.channels.clear()
            connRecord.channels = channels
            connRecord.isConnected = true
            connection.onConnectionSetup(connRecord)
            // This is checked after onConnectionSetup, so setup still runs; the early return also
            // skips the statistic below.
            if (connRecord.connectionCallback == null) {
                DatatransLog.warnWithTag("FrameworkConnection", "Connection Setup Callback is NULL!! Closing down the service connection!")
                connection.closeConnection(connectionId)
                return
            }

            val params = Bundle()
            params.putString("android.accessory.consumer.ServiceConnectionId", connectionId.toString())
            params.putString("android.accessory.device.extra.ServiceConsumerKey", consumerKey)
            params.putLongArray("channelId", channels.keys.toLongArray())
            val callback: ConnectCallback? = connRecord.connectionCallback
            if (callback == null) {
                DatatransLog.warnWithTag("FrameworkConnection", "Connection Event callback is null!")
            } else {
                val holderId: Long = connection.connectionHolder.connectionId
                val channelIds: LongArray = channels.keys.toLongArray()
                DatatransLog.verboseWithTag("j", "service connection on success:channelIdSize:" + channelIds.size)
                // Mark the callback's owner as connected and report the success to its listener
                val client = callback.owner
                client.isConnected = true
                client.connectionId = connectionId
                // Event code 0 signals success, and the channel ids are the keys of the reported
                // map.
                client.listener.onLongArrayReceived(holderId, EVENT_CONNECT_SUCCESS, deviceId, connectionId, channelIds)
            }

            // With the callback gone, a later onFailure for this record will not call
            // onConnectFailed.
            connRecord.connectionCallback = null
            DatatransLog.verboseWithTag("FrameworkConnection", "[agent_connect]SUCCESS ($consumerKey, $serviceProfileId) with profileId:" + connRecord.profileId + ", connection ID: " + connectionId + ", available channelIds:" + channels.keys.size)
            AgentConnectStatistic.recordAgentConnectResult(connRecord.retryCount, deviceId, connRecord.profileId, 0)
        }
    }

    override fun onFailure(deviceId: Long, errorCode: Int, initiator: String, serviceProfileId: String) {
        // The holder's retryCount carries the error code that onConnectFailed later receives; for
        // example, 0x1222 is stored as 10021 instead.
        connection.connectionHolder.retryCount = errorCode
        if (errorCode == 0x1222) {
            connection.connectionHolder.retryCount = 10021
        }
        DatatransLog.warnWithTag("FrameworkConnection", "Service Connection negotiation FAILED with initiator ID: " + initiator + "; errorCode:" + errorCode)
        val connectionId: Long = ByteLogUtil.getConnectionId(deviceId, initiator, serviceProfileId)
        val connRecord: ServiceConnectionRecord? = FrameworkConnection.findRecord(connectionId)
        if (connRecord == null) {
            DatatransLog.warnWithTag("FrameworkConnection", "Service Connection Record not found!")
        } else {
            val profileId: String = connRecord.profileId

            AgentConnectStatistic.recordAgentConnectResult(connRecord.retryCount, deviceId, profileId, errorCode)
            // These codes only mark the record's state instead of failing the connection
            val isFailed = when (errorCode) {
                // For example, errorCode 0x1213 sets state -2 and isFailed to false, so no failure
                // callback fires and finishRegistration runs instead of cleanup.
                0x1205 -> {
                    connRecord.state = -1
                    false
                }

                0x1213, 0x1224 -> {
                    connRecord.state = -2
                    false
                }

                else -> {
                    true
                }
            }
            val connectCallback: ConnectCallback? = connRecord.connectionCallback
            if (isFailed && connectCallback != null) {
                DatatransLog.errorWithTag("FrameworkConnection", "[agent_connect]" + connRecord.profileId + " connect failed cause:" + errorCode)
                connectCallback.onConnectFailed(connection.connectionHolder.retryCount, connection.connectionHolder.connectionId, deviceId)
                connRecord.connectionCallback = null
            }

            // Type 11 devices have their sessions recycled whether or not the failure is terminal.
            val endpoint: AccessoryInfo? = FrameworkConnection.getAccessoryInfo(deviceId)
            if (null != endpoint && endpoint.deviceType == 11) {
                FrameworkConnection.recycleSessions(deviceId)
            }
            if (isFailed) {
                connection.cleanup(connectionId)
            } else {
                connection.finishRegistration(connRecord)
            }
        }
    }

    companion object {
        private const val EVENT_CONNECT_SUCCESS = 0
    }
}
