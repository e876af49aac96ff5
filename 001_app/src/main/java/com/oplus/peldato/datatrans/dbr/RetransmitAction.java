/*
 * BiConsumer that forwards one DataBusMsg to several destinations. For each entry it sets sender
 * to the local node and destination to the key, and when a list is given it replaces the next hops
 * and count before dispatching. The same msg object is changed on every call, so a null list keeps
 * the previous entry's hops.
 */
package com.oplus.peldato.datatrans.dbr;

import datatrans.logging.DatatransLog;
import java.util.List;
import java.util.function.BiConsumer;

public final class RetransmitAction implements BiConsumer<String, List<String>> {
    public final DbrProtocolManager manager;
    public final DataBusMsg msg;
    public final String myOnetId;

    public RetransmitAction(DbrProtocolManager manager, DataBusMsg msg, String myOnetId) {
        this.manager = manager;
        this.msg = msg;
        this.myOnetId = myOnetId;
    }

    @Override
    public void accept(String entry, List<String> nextHopIdList) {
        String onetId = entry;
        String localOnetId = DbrRoleManager.getLocalOnetId();
        msg.sender = localOnetId;
        msg.destination = onetId;
        if (nextHopIdList != null) {
            msg.nextHops = nextHopIdList;
            msg.nextHopCount = nextHopIdList.size();
        }
        manager.dispatchMsg(onetId, msg);
        DatatransLog.debugFormatted(
                "DBR_DbrProtocolManager",
                "DBR_TRACK",
                "try retransmit data msg from=" + myOnetId + ", to=" + nextHopIdList);
    }
}
