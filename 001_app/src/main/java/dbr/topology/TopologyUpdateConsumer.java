/*
 * Applies one of several map-visitor operations, chosen by kind, to a target object. Kind 0
 * gathers keys into a set, kind 1 merges per-node TopologySetData into a TopologyBase table, kind
 * 2 subtracts an incoming node's edges from a stored TopologySetData, kind 3 appends group members
 * to a list, and any other kind forwards the pair to a two-argument function. The target's runtime
 * type must match the kind, or the casts throw ClassCastException.
 */
package dbr.topology;

import kotlin.jvm.functions.Function2;

import app.common.AppUtils;
import com.oplus.peldato.datatrans.dbr.TopologyVisitor2;

import datatrans.logging.DatatransLog;

import grouping.GroupRegistry;

import topology.EdgeInfo;
import topology.TopologyBase;
import topology.TopologyProperty;
import topology.TopologySetData;

import wifi.group.GroupMember;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class TopologyUpdateConsumer implements BiConsumer {
    public final int kind;
    public final Object target;

    public TopologyUpdateConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object key, Object value) {
        // kind selects which operation is applied to the target
        switch (this.kind) {
            case 0:
                HashSet hashSet = (HashSet) this.target;
                String id = (String) key;
                TopologyProperty property = (TopologyProperty) value;
                // Only the key is collected and the value is not used; a repeated id is stored
                // once.
                hashSet.add(id);
                return;
            case 1:
                TopologyBase topologyBase = (TopologyBase) this.target;
                String id2 = (String) key;
                TopologySetData data = (TopologySetData) value;
                ConcurrentHashMap concurrentHashMap = topologyBase.mTopologyTable;
                TopologySetData addTopo = (TopologySetData) concurrentHashMap.get(id2);
                // A node already in the table gets the incoming entries merged into its stored
                // data, while a new node stores the incoming object itself.
                if (addTopo != null) {
                    DatatransLog.debugWithTag("DBR_TopologyBase", "addMultiNodeToTopology, localSetData=" + addTopo.toString());
                    // Null incoming data is logged and leaves the stored entry unchanged.
                    if (data == null) {
                        DatatransLog.errorWithTag("DBR_TopologySetData", "add TopologySetData err, topologySetData is null");
                        return;
                    } else {
                        DatatransLog.debugWithTag("DBR_TopologySetData", " add topologySetData : " + data.toString());
                        data.mTopologySet.forEach(new TopologyVisitor2(addTopo, 3));
                        return;
                    }
                } else {
                    concurrentHashMap.put(id2, data);
                    return;
                }
            case 2:
                TopologySetData topologySetData = (TopologySetData) this.target;
                String id3 = (String) key;
                TopologyProperty property2 = (TopologyProperty) value;
                ConcurrentHashMap<String, TopologyProperty> currTopo = topologySetData.mTopologySet;
                TopologyProperty currentProperty = currTopo.get(id3);
                if (currentProperty != null) {
                    property2.mEdgeInfoMap.forEach((protocol, edge) -> {
                        // Clears the incoming edge's link-type bits from the stored edge of the
                        // same protocol; an edge left with no bits is dropped with its protocol bit.
                        EdgeInfo stored = currentProperty.mEdgeInfoMap.get(protocol);
                        if (stored == null) {
                            return;
                        }
                        // Example: stored 0b0110 and incoming 0b0010 leave 0b0100, which is kept
                        // with its cost recomputed; incoming 0b0110 leaves 0, so that protocol's
                        // edge is removed.
                        int linkTypeLeft = ~edge.mLinkType & stored.mLinkType;
                        if (linkTypeLeft == 0) {
                            currentProperty.mEdgeInfoMap.remove(protocol);
                            currentProperty.mProtocol &= ~protocol;
                        } else {
                            stored.mLinkType = linkTypeLeft;
                            stored.mLinkCost = AppUtils.getLinkCost(linkTypeLeft);
                        }
                    });
                    currentProperty.refreshAggregates();
                    // A node left with no protocol or no link type is removed from the set
                    // entirely.
                    if (currentProperty.mProtocol == 0 || currentProperty.mLinkType == 0) {
                        currTopo.remove(id3);
                        return;
                    }
                    return;
                }
                // A key missing from the stored set causes no change.
                DatatransLog.debugWithTag("DBR_TopologySetData", "removeTopologySetData, but property is not existed!");
                return;
            case 3:
                List<GroupMember> groupMemberList = (List) this.target;
                Integer uid = (Integer) key;
                GroupMember groupMember = (GroupMember) value;
                CopyOnWriteArrayList<GroupMember> groups = GroupRegistry.groups;
                // The Integer key is unused; members are appended in visit order, duplicates
                // included.
                groupMemberList.add(groupMember);
                return;
            default:
                ((Function2) this.target).invoke(key, value);
                return;
        }
    }
}
