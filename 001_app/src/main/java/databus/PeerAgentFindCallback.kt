/*
 * Handles the result of a peer-agent search for one DataBusAgent; only the timed variant acts, and
 * the plain list result is ignored.
 */
package databus

import app.peer.PeerAgentInternal
import callbacks3.ListEventListener
import datatrans.logging.DatatransLog

class PeerAgentFindCallback(val dataBus: DataBusAgent) : ListEventListener {

    override fun onListReceived(list: ArrayList<*>, result: Int) {
    }

    override fun onTimedListReceived(
        list: ArrayList<*>,
        result: Int,
        endTime: Long
    ) {
        DatatransLog.debugWithTag(
            "DataBusAgent", "onPeerAgentsFindResult[${dataBus.role}], " +
                "result:$result, count: ${list.size}, list: $list"
        )

        // Only the first entry is used; an empty list reports event 0 to the agent's listener
        // instead.
        val agent = list.firstOrNull() as PeerAgentInternal?
        if (agent != null) {
            // endTime passes straight to getPeerInfo together with the agent's own agentId.
            dataBus.serviceLazy.value.getPeerInfo(dataBus.agentId, endTime, agent)
        } else {
            DatatransLog.warnWithTag("DataBusAgent", "agent not found[${dataBus.role}]")
            dataBus.notifyEvent(0, dataBus.accessory)
        }
    }
}
