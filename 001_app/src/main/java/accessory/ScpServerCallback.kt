/*
 * Handles accepted incoming connections for a server listener of one connection type. Each
 * accepted accessory gets an id if it has none. It is then stored in ScpAccessoryManager as a
 * CLIENT of that type and announced as connected. Then it becomes the shared connection handle's
 * current connection and is bound to its engine with an ScpAccessoryListener. Frame and ack
 * callbacks only log.
 */
package accessory

import android.annotation.SuppressLint
import app.codec.CommonUtils
import app.psm.BtConnectParams
import app.psm.ConnectionHandle
import app.psm.MessageListener
import app.psm.ServiceResolver
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import app.accessory.AccessoryInfo as FrameworkAccessoryInfo

private const val LOG_TAG = "SCP-Conn ScpAccessoryManager"

class ScpServerCallback(private val connectionType: AccessoryStatus): MessageListener {

    @SuppressLint("NewApi")
    override fun onEvent(eventType: Int, accessory: FrameworkAccessoryInfo) {
        when (accessory) {
            !is FrameworkAccessoryInfo -> {
                DatatransLog.warnWithTag(LOG_TAG, "onConnectionAccepted is not frameworkAccessory, return")
            }
            else -> {
                // -1 marks an accessory that has no id assigned yet
                if (accessory.accessoryId == -1L) {
                    accessory.accessoryId = AccessoryController.getInstance().nextAccessoryId()
                }
                val acc = ScpAccessoryManager.buildAccessory(accessory, connectionType, AccessoryRole.CLIENT)
                ScpAccessoryManager.addAccessory(acc)
                // Announced with CLIENT role, so callbacks cached by listenScpAccessory for this
                // address and connectionType fire here.
                ScpAccessoryManager.notifyAccessoryResult(true, acc, 257)
                DatatransLog.debugWithTag(LOG_TAG, "onConnectionAccepted: ${accessory.accessoryId}")

                DatatransLog.debugWithTag(LOG_TAG, "accept origin bt socket")
                val engine = ScpAccessoryListener(accessory)
                val connectionHandle: ConnectionHandle by CommonUtils.lazyInit(ServiceResolver)
                connectionHandle.connectionInfo = accessory
                val connectionEngine = connectionHandle.engine
                // When the handle has no engine, nothing is bound, though the accessory stays
                // stored and announced.
                connectionEngine?.bind(accessory, 1, engine)
            }
        }
    }

    override fun onFrame(param: BtConnectParams, code: Int, status: Int) {
        DatatransLog.debugWithTag(LOG_TAG, "onServerListenCallback,status:$status, param:$param")
    }

    /**
     * Every error code, whatever the action, is only logged.
     */
    override fun onAck(errorCode: Int, action: Int, frameworkAccessory: FrameworkAccessoryInfo?) {
        when (errorCode) {
            else -> {
                DatatransLog.warnWithTag(LOG_TAG, "onError:$errorCode")
            }
        }
    }
}
