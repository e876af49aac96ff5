/*
 * Builds one topology message per node when run over a map with forEach. Every key except the
 * local onetId gets a type 1 message whose next-hop list holds only that node, and the message is
 * stored in resultMap under the node. Each payload serializes the whole topology map together with
 * the withSync flag.
 */
package com.oplus.peldato.datatrans.dbr;

import app.codec2.DbrSerializer;
import com.oplus.peldato.datatrans.dbr.msgevent.TopoMsgPayload;
import topology.TopologyProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public final class BroadcastSender implements BiConsumer {
    public final DbrTopologyLayer msgSender;

    public final HashMap resultMap;

    public final String localOnetId;

    public final ConcurrentHashMap topology;

    public final boolean withSync;

    public BroadcastSender(final DbrTopologyLayer msgSender, final String localOnetId,
          final ConcurrentHashMap topology, boolean withSync, HashMap resultMap) {
        this.msgSender = msgSender;
        this.localOnetId = localOnetId;
        this.topology = topology;
        this.withSync = withSync;
        this.resultMap = resultMap;
    }

    @Override
    public void accept(Object oKey, Object oVal) {
        final String node = (String) oKey;
        final TopologyProperty val = (TopologyProperty) oVal;
        if (!node.equals(localOnetId)) {
            byte[] msg;
            // The payload is rebuilt and serialized for every node, so it reflects the topology
            // map as it stands at that point of the iteration.
            final TopoMsgPayload topoMsgPayload = new TopoMsgPayload(topology, withSync);
            byte[] payload = DbrSerializer.serialize(topoMsgPayload);
            List<String> nextNode = new ArrayList<>();
            nextNode.add(node);
            msg = msgSender.generateMsg(1, node, nextNode, payload);
            resultMap.put(node, msg);
        }
    }
}
