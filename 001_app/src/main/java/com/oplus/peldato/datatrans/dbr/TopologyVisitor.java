/*
 * Serves as a single forEach callback whose mode decides how each entry is handled and what the
 * context object must be. Mode 0 needs a StringBuilder for printing, and mode 1 a HashSet that
 * collects node ids. Mode 2 needs a TopologyBase whose matching local sets are pruned. Any other
 * mode needs a TopologyProperty that folds in each EdgeInfo value.
 */
package com.oplus.peldato.datatrans.dbr;

import datatrans.logging.DatatransLog;
import topology.EdgeInfo;
import topology.TopologyBase;
import topology.TopologyProperty;
import topology.TopologySetData;
import dbr.topology.TopologyUpdateConsumer;

import java.util.HashSet;
import java.util.function.BiConsumer;

public final class TopologyVisitor implements BiConsumer {
    public final int mode;
    public final Object context;

    public TopologyVisitor(Object context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void accept(Object oKey, Object oVal) {
        switch (mode) {
            case 0:
                /**
                 * dbr = {rNode->{node, edge}}
                 */
                final StringBuilder stringBuilder = (StringBuilder) context;
                final String rNode = (String) oKey;
                final TopologySetData nt = (TopologySetData) oVal;
                // Each outer key becomes the root printed beside every node in its set.
                nt.mTopologySet.forEach(new NodePrinter(stringBuilder, rNode));
                break;
            case 1:
                /**
                 * oKey -> nodes
                 */
                final HashSet nodeSet = (HashSet) context;
                final String oKey1 = (String) oKey;
                final TopologySetData topologySetData = (TopologySetData) oVal;
                // The outer key is added on its own, so a root with an empty set still appears in
                // the collected ids.
                nodeSet.add(oKey1);
                topologySetData.mTopologySet.forEach(new TopologyUpdateConsumer(nodeSet, 0));
                break;
            case 2:
                /**
                 * removes the remote set's nodes from the local set data of the same key
                 */
                final TopologyBase topologyBase = (TopologyBase) context;
                final String remote = (String) oKey;
                final TopologySetData remoteSetData = (TopologySetData) oVal;
                final TopologySetData localSetData = topologyBase.mTopologyTable.get(remote);
                // Keys with no local set of their own are skipped with only a log line.
                if (localSetData != null) {
                    DatatransLog.debugWithTag("DBR_TopologyBase",
                          "removeMultiNodeFromTopology, localSetData=" + localSetData.toString());
                    if (remoteSetData == null) {
                        DatatransLog.errorWithTag("DBR_TopologySetData",
                              "removeTopologySetData  err, topologySetData is null");
                    } else {
                        DatatransLog.debugWithTag("DBR_TopologySetData",
                              " removeTopologySetData topologySetData : "
                                    + remoteSetData.toString());
                        remoteSetData.mTopologySet.forEach(new TopologyUpdateConsumer(localSetData, 2));
                    }
                } else {
                    DatatransLog.debugWithTag("DBR_TopologyBase",
                          "removeMultiNodeFromTopology, localSetData is null, this case ignore ");
                }
                break;
            default:
                // Keys are ignored here. The property keeps the lowest cost and only the link-type
                // bits every edge shares. Example: cost 10 with edges 7 and 12 ends at 7, and type
                // 0b0111 with edges 0b0110 and 0b0011 ends at 0b0010.
                final TopologyProperty topologyProperty = (TopologyProperty) context;
                final EdgeInfo edgeInfo = (EdgeInfo) oVal;
                topologyProperty.mLinkCost = Math.min(topologyProperty.mLinkCost, edgeInfo.mLinkCost);
                topologyProperty.mLinkType &= edgeInfo.mLinkType;
                break;
        }
    }
}
