/*
 * A databus session for accessories with version below 10, made of two DataBusAgents on the same
 * accessory. Both agents report through one ForwardingDataBusListener, which hands events to
 * whichever listener this session holds. start registers both agents, and bindAccessory makes the
 * client agent search for the peer and connect. sendPayload writes through whichever agent holds a
 * connection, and setEnabled closes both agents whatever flag it gets.
 */
package databus

import app.databus.DataBusListener
import app.databus.DataBusPayload
import datatrans.logging.DatatransLog
import device2.DeviceInfo2

class DataBusServiceImpl(val accessory: DeviceInfo2) : DataBusSession {
    @JvmField
    var listener: DataBusListener? = null
    private val clientAgent: DataBusAgent
    private val serverAgent: DataBusAgent

    init {
        val listener = ForwardingDataBusListener(this)
        clientAgent = DataBusAgent(1, accessory, listener)
        serverAgent = DataBusAgent(0, accessory, listener)
    }

    override fun bindAccessory(readyAccessory: DeviceInfo2) {
        DatatransLog.debugWithTag(
            TAG,
            "init[" + this.hashCode() + ", class: " + accessory + "], onAccessoryConnectionReady:" + readyAccessory
        )
        // On the side whose ready accessory has role 2, nothing is started here; that side waits
        // for the peer's incoming connection request.
        if (readyAccessory.role == 2) {
            //server skip
            DatatransLog.debugWithTag(TAG, "Server wait client to connect DataBus default service. ")
        } else {
            // A hidden accessory is logged and not connected to.
            if (readyAccessory.isHidden) {
                DatatransLog.warnWithTag(TAG, "accessory is hidden, ignore")
            } else {
                DatatransLog.debugWithTag(TAG, "client start to connect DataBus default service.")
                clientAgent.apply {
                    DatatransLog.debugWithTag(
                        "DataBusAgent",
                        "findServiceAndConnect[" + role + "], hash[" + hashCode() + "] clientId: " + clientId + ", agentId: " + agentId
                                + ", accessory: " + accessory
                    )
                    // PeerAgentFindCallback receives the result of the search for the client
                    // agent.
                    serviceLazy.value.sendMessage(clientId, accessory.id, agentId, PeerAgentFindCallback(this))
                }
            }
        }
    }

    override fun setListener(listener: DataBusListener?) {
        this.listener = listener
    }

    override suspend fun start() {
        DatatransLog.debugWithTag(
            TAG,
            "init hash[" + this.hashCode() + ", identityHashCode[" + System.identityHashCode(this) + "], " +
                    clientAgent.hashCode() + ", " + serverAgent.hashCode() + "], " + accessory
        )
        clientAgent.register()
        serverAgent.register()
    }

    override fun setEnabled(enabled: Boolean) {
        DatatransLog.debugWithTag(TAG, "close[" + this.hashCode() + ", " + enabled + "], " + accessory)
        clientAgent.close()
        serverAgent.close()
    }

    override fun sendPayload(payload: DataBusPayload): Int {
        var res = 0
        // The client agent's connection is preferred, and a connectionId of -1 means not
        // connected. The result is 0 once a write is issued, whatever writePayload itself reports,
        // and -3 when neither agent is connected.
        if (clientAgent.connectionId != -1L) {
            clientAgent.writePayload(payload)
        } else if (serverAgent.connectionId != -1L) {
            serverAgent.writePayload(payload)
        } else {
            DatatransLog.errorWithTag(TAG, "dataBus service not connected! write error")
            res = -3
        }
        return res
    }

    companion object {
        private val TAG = "DataBusServiceImpl"
    }
}
