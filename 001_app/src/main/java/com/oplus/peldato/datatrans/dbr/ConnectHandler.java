/*
 * Neighbor-merge callback that answers a new connection with a hello message. When a merge is
 * reported, it builds a DbrDevice for the local node that carries the merged device's link cost
 * and link type. It serializes that device as a HelloMsgPayload and wraps it with the topology
 * layer's generateMsg as type 3, addressed to the merged device's id for its own protocol. It then
 * sends the bytes to targetId through the link channel singleton.
 */
package com.oplus.peldato.datatrans.dbr;

import app.codec2.DbrSerializer;
import com.oplus.peldato.datatrans.dbr.msgevent.HelloMsgPayload;
import datatrans.logging.DatatransLog;
import java.util.ArrayList;

public final class ConnectHandler implements DbrProtocolManager.NeighborMergeListener {
    public final DbrProtocolManager manager;
    public final String targetId;

    public ConnectHandler(DbrProtocolManager manager, String targetId) {
        this.manager = manager;
        this.targetId = targetId;
    }

    @Override
    public void onMerged(DbrDevice dbr, boolean isMerged) {
        DbrTopologyLayer topologyLayer = manager.protocolRouter;
        String dstId = dbr.getDeviceId(dbr.getProtocol());
        DbrDevice.Builder builder = new DbrDevice.Builder();
        builder.onetId = DbrRoleManager.getLocalOnetId();
        // The local node's name and MPR mode, as the topology base holds them for its own entries.
        builder.deviceName = topologyLayer.topologyBase.mLocalName;
        builder.linkCost = dbr.getLinkCost();
        builder.linkType = dbr.getLinkType();
        builder.mprMode = topologyLayer.topologyBase.mLocalMprMode;
        // Protocol 1 is the same key used by putDeviceId below, so the hello carries the local id
        // hash under that protocol.
        builder.protocol = 1;
        DbrDevice newDbr = new DbrDevice(builder);
        newDbr.putDeviceId(1, DbrRoleManager.getLocalIdHash());
        DatatransLog.debugWithTag("DBR_TopologyLayer", "createDbrDevice,  and dbr=" + newDbr);
        byte[] payload = DbrSerializer.serialize(new HelloMsgPayload(newDbr));
        ArrayList<String> ids = new ArrayList<>();
        ids.add(dstId);
        // For type 3, generateMsg takes its sequence from the epochThird counter, so each hello
        // gets the next value of that counter.
        byte[] shouldDeliverMsg = topologyLayer.generateMsg(
                3,
                dstId,
                ids,
                payload);
        DatatransLog.debugFormatted("DBR_DbrProtocolManager",
                "DBR_TRACK",
                "handleConnectEvent, try dispatch hello msg to " +
                        targetId);
        LinkChannelManager.SingletonHolder.INSTANCE.sendMsg(targetId, shouldDeliverMsg);
    }
}
