/*
 * Routes DBR messages between devices. Events arrive through an EventBus subscription and are
 * sorted by eventMsgType: connect and disconnect events in 200..250, system messages in 0..40
 * (only 1..3 handled), and broadcast or data messages in 41..120. Each is passed to a WorkExecutor
 * task. Sending resolves an onetId to a protocol id from the neighbor table, falling back to the
 * topology, then hands the serialized bytes to the LinkChannelManager singleton. Retransmitted
 * data is grouped by next hop from the router map, neighbor merges update NeighborTable, and
 * connection results fan out to four listener collections. One shared instance lives in
 * InstanceHolder.
 */
package com.oplus.peldato.datatrans.dbr;

import android.text.TextUtils;

import com.oplus.peldato.datatrans.dbr.msgevent.DbrEvent;
import com.oplus.peldato.datatrans.dbr.msgevent.HelloMsgPayload;
import com.oplus.peldato.datatrans.dbr.msgevent.TopoMsgPayload;

import app.codec2.CodecFlags;
import app.codec2.DbrSerializer;
import app.router.RouterConfig;
import app.stats.DailyStatisticsRecorder;
import app.worker.WorkExecutor;
import datatrans.logging.DatatransLog;
import lan2.LanServerListener;
import topology.NeighborTable;
import topology.RouterSetData;
import topology.RouterSetHolder;
import topology.TopologyBase;
import topology.TopologySetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DbrProtocolManager {
    /**
     * Raw list that is cast to DbrEventListener when iterated. It receives onError from
     * endWithError and onDeviceConnected or onDeviceDisconnected from offerConnectionResult.
     */
    public final ArrayList resultListeners = new ArrayList();

    /**
     * Keyed by onetId: offerConnectionResult notifies only the observers registered under the
     * exact id that changed state.
     */
    public final ConcurrentHashMap<String, Set<DeviceStateObserver>> deviceStateObservers = new ConcurrentHashMap<>();
    /**
     * Unlike the per-id map, every observer here is told about every device's state change.
     */
    public final CopyOnWriteArraySet deviceReachableObservers = new CopyOnWriteArraySet();
    /**
     * Iterated as LanServerListener. A connect calls onEventCode(connectIdType, onetId) and a
     * disconnect calls onServerMessage(onetId).
     */
    public final HashSet connectionObservers = new HashSet();
    /**
     * Shared with messageSender and protocolRouter. It is the fallback source of protocol ids and
     * supplies the reachable devices for topology-control retransmits.
     */
    public final TopologyBase topologyBase = new TopologyBase();

    /**
     * Primary source of protocol ids through idMappingTable, and of the reachable devices used for
     * broadcast retransmits.
     */
    public final NeighborTable neighborBase;

    /**
     * Its routerTable is the RouterSetHolder built in the constructor; tryRetransmit casts it back
     * to read next hops.
     */
    public final RouterConfig messageSender;

    public final DbrTopologyLayer protocolRouter;

    public DbrProtocolManager() {
        // messageSender and protocolRouter are given this same holder and the same topologyBase,
        // so both work on one router map.
        RouterSetHolder routerBase = new RouterSetHolder();
        routerBase.routerSets = new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();

        this.neighborBase = new NeighborTable();
        this.messageSender = new RouterConfig(1, this.topologyBase, routerBase);
        this.protocolRouter = new DbrTopologyLayer(this.topologyBase, routerBase);
    }

    /**
     * Serializes the message and sends it. The daily retransmit counter rises only when sendBytes
     * returns true. If the id lookup failed, sendBytes has already reported -601; a false from the
     * link itself is not reported here.
     */
    public final void dispatchMsg(String onetId, DataBusMsg dataBusMsg) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "dispatchMsg, onetId= " + onetId + " dataBusMsg= " + dataBusMsg);

        boolean isSuccessful = sendBytes(onetId, DbrSerializer.serialize(dataBusMsg));
        if (isSuccessful) {
            DailyStatisticsRecorder.recordDbrEventCount("daily_dbr_retransmit_count");
        }
    }

    /**
     * Returns false after reporting -601 when no non-empty protocol id is known for onetId.
     * Otherwise it returns whatever LinkChannelManager.sendMsg returns.
     */
    public final boolean sendBytes(String onetId, byte[] bytes) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "dispatchMsg, onetId= " + onetId);
        // Resolved through getAdaptiveProtocolId, which tries neighborBase first and then
        // topologyBase.
        String adaptiveProtocolId = getAdaptiveProtocolId(onetId);
        if (TextUtils.isEmpty(adaptiveProtocolId)) {
            DatatransLog.errorWithTag("DBR_DbrProtocolManager", "get protocolId from= " + onetId + " failed !");
            endWithError(-601, onetId);
            return false;
        }
        return LinkChannelManager.SingletonHolder.INSTANCE.sendMsg(adaptiveProtocolId, bytes);
    }

    /**
     * Records the code in daily statistics and passes it to every result listener. endPoint is an
     * empty string for errors not tied to a device, such as -611 and -608 from onReceiveMsg.
     */
    public final void endWithError(int errorCode, String endPoint) {
        DatatransLog.errorFormatted("DBR_DbrProtocolManager", "DBR_TRACK", "endWithError, msg= " + endPoint + " errorCode= " + errorCode);
        DailyStatisticsRecorder.recordDbrError(errorCode);

        for (DbrEventListener dbrEventListener : (ArrayList<DbrEventListener>) this.resultListeners) {
            DatatransLog.verboseMsg("DBR_DbrProtocolManager", "offerResult, accept action");
            dbrEventListener.onError(endPoint, errorCode);
        }
    }

    /**
     * idMappingTable maps onetId to a map of protocol type to protocol id. Example: {"A": {1:
     * "p1"}} gives "p1". If "A" holds only {2: "p2"}, an error is logged and the lookup falls
     * through to topologyBase. An empty id from either source also falls through. Returns null
     * when neither source yields a non-empty id.
     */
    public final String getAdaptiveProtocolId(String onetId) {
        DatatransLog.verboseMsg("DBR_NeighborBase", "getAdaptiveProtocolId, onetId=" + onetId);
        ConcurrentHashMap<Integer, String> protocolIds = this.neighborBase.idMappingTable.get(onetId);
        String adaptiveProtocolId;
        if (protocolIds != null) {
            // only protocol type 1 is supported
            if (protocolIds.get(1) != null) {
                adaptiveProtocolId = protocolIds.get(1);
            } else {
                DatatransLog.errorWithTag("DBR_NeighborBase",
                        "getAdaptiveProtocolId, but protocol type is not supported in this version!");
                adaptiveProtocolId = null;
            }
        } else {
            adaptiveProtocolId = null;
        }
        if (!TextUtils.isEmpty(adaptiveProtocolId)) {
            DatatransLog.verboseMsg("DBR_DbrProtocolManager", "find protocolId from NeighborBase, onetId= " + onetId + "   protocolId= " + adaptiveProtocolId);
            return adaptiveProtocolId;
        }
        // Fallback when the neighbor table has no usable type-1 id for this device.
        String adaptiveProtocolId2 = this.topologyBase.getAdaptiveProtocolId(onetId);
        if (!TextUtils.isEmpty(adaptiveProtocolId2)) {
            DatatransLog.verboseMsg("DBR_DbrProtocolManager", "find protocolId from TopologyBase, onetId= " + onetId + "   protocolId= " + adaptiveProtocolId2);
            return adaptiveProtocolId2;
        }
        return null;
    }

    /**
     * The set removes ids known to both sources. The returned order follows HashSet iteration, so
     * callers should not rely on it.
     */
    public final ArrayList getAllNeighborIds() {
        Set hashSet = new HashSet();
        hashSet.addAll(this.topologyBase.getAllNeighbors());
        hashSet.addAll(this.neighborBase.getReachableDevices());
        return new ArrayList<>(hashSet);
    }

    /**
     * Three paths. An event-triggered connect merges the neighbor table through a logging wrapper.
     * A message-triggered connect updates only the id mapping and reverse map. A disconnect merges
     * the neighbor table, and touches the mappings only when that merge reports isMerged false.
     */
    public final void mergeNeighborBase(final DbrDevice device,
                                        final boolean isConnect,
                                        boolean isEvent,
                                        NeighborMergeListener listener) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "mergeNeighborBase, dbr=" + device.toString() + ", isConnect=" + isConnect + ", isEvent=" + isEvent);
        NeighborTable neighborBase = this.neighborBase;
            if (isConnect) {
                if (isEvent) {
                    neighborBase.dumpTables("BF mergeNB eventTrigger connect");
                    neighborBase.mergeNeighborTable(device, true, new MergeCallbackWrapper(listener));
                    neighborBase.dumpTables("AF mergeNB eventTrigger connect");
                } else {
                    neighborBase.dumpTables("BF mergeNB msgTrigger connect");
                    neighborBase.mergeIdMappingTable(device, true);
                    neighborBase.mergeReverseMap(device, true);
                    neighborBase.dumpTables("AF mergeNB msgTrigger connect");
                    listener.onMerged(device, true);
                }
            } else {
                neighborBase.dumpTables("BF mergeNB disconnect");
                // The anonymous listener uses the captured device, not mergedDbr, when updating
                // the id mapping and reverse map.
                neighborBase.mergeNeighborTable(device, false, new NeighborMergeListener() {
                    @Override
                    public final void onMerged(DbrDevice mergedDbr, boolean isMerged) {
                        DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                                new StringBuilder("mergeNeighborTable onMerged, isMerged=").append(isMerged).append(", mergedDbr=")
                                .append(mergedDbr.toString()).toString());
                        // Only a false result, logged as an absolute disconnect, merges the
                        // mappings with false. A true result leaves them untouched, so
                        // getAdaptiveProtocolId can still resolve the device. The outer listener
                        // is called in both cases.
                        if (!isMerged) {
                            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "mergeNeighborTable, absolute disconnect event! ");
                            DbrProtocolManager manager = DbrProtocolManager.this;
                            manager.neighborBase.mergeIdMappingTable(device, false);
                            manager.neighborBase.mergeReverseMap(device, false);
                        }
                        listener.onMerged(mergedDbr, isMerged);
                    }
                });
                neighborBase.dumpTables("AF mergeNB disconnect");
            }
    }

    /**
     * Notification order is result listeners, then connection observers, then per-id observers,
     * then global reachable observers. The connect and disconnect branches differ only in the
     * listener methods they call. Empty or missing observer sets produce only a warning.
     */
    public final void offerConnectionResult(int connectIdType,
                                            String onetId,
                                            boolean isConnect) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "offerConnectionResult, onetId= " + onetId + "  isConnect= " + isConnect + ", connectionType=" + connectIdType);
        // Result listeners take a list of ids, so the single onetId is wrapped in a one-element
        // list.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(onetId);
        HashSet hashSet = connectionObservers;
        ConcurrentHashMap<String, Set<DeviceStateObserver>> concurrentHashMap = deviceStateObservers;
        ArrayList arrayList2 = resultListeners;
        CopyOnWriteArraySet copyOnWriteArraySet = deviceReachableObservers;
        if (isConnect) {
            for (DbrEventListener dbrEventListener : (ArrayList<DbrEventListener>) arrayList2) {
                DatatransLog.verboseMsg("DBR_DbrProtocolManager", "offerResult, accept action");
                dbrEventListener.onDeviceConnected(arrayList);
            }
            Set<DeviceStateObserver> set = concurrentHashMap.get(onetId);
            for (LanServerListener connectionObserver : (HashSet<LanServerListener>) hashSet) {
                connectionObserver.onEventCode(connectIdType, onetId);
            }
            if (set == null || set.size() <= 0) {
                DatatransLog.warnWithTag("DBR_DbrProtocolManager", "deviceStateObservers is null, won't callback!");
            } else {
                for (DeviceStateObserver observer : set) {
                    observer.onDeviceStateChanged(onetId, isConnect);
                }
            }
            // Both outcomes return here, so the disconnect code below runs only when isConnect is
            // false.
            if (!copyOnWriteArraySet.isEmpty()) {
                for (DeviceStateObserver observer : (CopyOnWriteArraySet<DeviceStateObserver>) copyOnWriteArraySet) {
                    observer.onDeviceStateChanged(onetId, isConnect);
                }
                return;
            }
            DatatransLog.warnWithTag("DBR_DbrProtocolManager", "mDeviceReachableObserverSet is isEmpty, won't callback!");
            return;
        }
        for (DbrEventListener dbrEventListener2 : (ArrayList<DbrEventListener>) arrayList2) {
            DatatransLog.verboseMsg("DBR_DbrProtocolManager", "offerResult, accept action");
            dbrEventListener2.onDeviceDisconnected(arrayList);
        }
        Set<DeviceStateObserver> set2 = concurrentHashMap.get(onetId);
        for (LanServerListener connectionObserver : (HashSet<LanServerListener>) hashSet) {
            connectionObserver.onServerMessage(onetId);
        }
        if (set2 == null || set2.size() <= 0) {
            DatatransLog.warnWithTag("DBR_DbrProtocolManager", "deviceStateObservers is null, won't callback!");
        } else {
            for (DeviceStateObserver observer : set2) {
                observer.onDeviceStateChanged(onetId, isConnect);
            }
        }
        if (!copyOnWriteArraySet.isEmpty()) {
            for (DeviceStateObserver observer : (CopyOnWriteArraySet<DeviceStateObserver>) copyOnWriteArraySet) {
                observer.onDeviceStateChanged(onetId, isConnect);
            }
            return;
        }
        DatatransLog.warnWithTag("DBR_DbrProtocolManager", "mDeviceReachableObserverSet is isEmpty, won't callback!");
    }

    /**
     * Each type range picks its own recipients. The same DataBusMsg object is rewritten for every
     * recipient. This works because dispatchMsg serializes it before the next iteration changes
     * sender, destination and nextHops.
     */
    public final void tryRetransmit(DataBusMsg dataPackBag, int msgType) {
        String srcId;
        // 41..80: broadcast, 81..120: data, 1: topology control
        if (msgType >= 41 && msgType <= 80) {
            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "try retransmit broadcast msg");
            // srcId is read before the loop because the loop overwrites dataPackBag.sender with the
            // local id.
            srcId = dataPackBag.sender;
            // Works on a copy, so removing the sender does not alter the neighbor table. Example:
            // reachable [A, B, C] with sender B sends to A and C, each time with sender set to the
            // local id.
            ArrayList listCopy = new ArrayList(this.neighborBase.getReachableDevices());
            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "try retransmit broadcast msg, before remove neighbors=" + listCopy);
            // Keeps the broadcast from echoing back to the device it came from.
            listCopy.remove(srcId);
            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "try retransmit broadcast msg, after remove, neighbors=" + listCopy);
            for (String neighborId : (ArrayList<String>) listCopy) {
                ArrayList<String> receiverList = new ArrayList<>();
                receiverList.add(neighborId);
                DbrRoleManager manager = DbrRoleManager.INSTANCE;
                String localOnetId = DbrRoleManager.getLocalOnetId();
                int flags = CodecFlags.flags;
                dataPackBag.sender = localOnetId;
                dataPackBag.destination = neighborId;
                dataPackBag.nextHops = receiverList;
                dataPackBag.nextHopCount = receiverList.size();
                dispatchMsg(neighborId, dataPackBag);
                DatatransLog.debugFormatted("DBR_DbrProtocolManager", "DBR_TRACK", "try retransmit bc msg from=" + srcId + ", to=" + neighborId);
            }
        } else if (msgType >= 81 && msgType <= 120) {
            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "try retransmit data msg");
            // destIdList is the message's own nextHops list, so removing the destination changes
            // dataPackBag itself before RetransmitAction sees it.
            String destId = dataPackBag.destination;
            String srcId2 = dataPackBag.sender;
            List<String> destIdList = dataPackBag.nextHops;
            destIdList.remove(destId);
            HashMap map = new HashMap();
            // Each remaining target is reported as -607 if it has no router entry, or -605 if its
            // next hop is empty. Otherwise it is grouped under its next hop. Example: X and Y via
            // hop H and Z via hop K give {H: [X, Y], K: [Z]}.
            for (String targetId : destIdList) {
                RouterConfig sender = messageSender;
                RouterSetData routerSet = ((RouterSetHolder) sender.routerTable).routerSets.get(targetId);
                if (routerSet != null) {
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "optimizedMsgCounter, onetId= " + targetId + "is found in RouterBase");
                    RouterSetData routerSet2 = ((RouterSetHolder) sender.routerTable).routerSets.get(targetId);
                    String nextHop;
                    if (routerSet2 == null) {
                        nextHop = null;
                    } else {
                        nextHop = routerSet2.nextHop;
                    }
                    if (TextUtils.isEmpty(nextHop)) {
                        endWithError(-605, targetId);
                        continue;
                    }
                    ((List) map.computeIfAbsent(nextHop, key -> new ArrayList<String>())).add(targetId);
                    continue;
                }
                DatatransLog.errorWithTag("DBR_DbrProtocolManager", "Invalid case , Device is not existed in RouterBase !");
                endWithError(-607, targetId);
            }
            // RetransmitAction runs once per next-hop group and receives the message and the
            // original sender id.
            map.forEach(new RetransmitAction(this, dataPackBag, srcId2));
        } else if (msgType == 1) {
            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "try retransmit topology control msg");
            srcId = dataPackBag.sender;
            ArrayList listCopy2 = new ArrayList(this.topologyBase.getReachableDevices());
            listCopy2.remove(srcId);
            for (String deviceId : (ArrayList<String>) listCopy2) {
                ArrayList<String> receiverList2 = new ArrayList<>();
                receiverList2.add(deviceId);
                DbrRoleManager managerInner = DbrRoleManager.INSTANCE;
                String localId = DbrRoleManager.getLocalOnetId();
                int flags = CodecFlags.flags;
                dataPackBag.sender = localId;
                dataPackBag.destination = deviceId;
                dataPackBag.nextHops = receiverList2;
                dataPackBag.nextHopCount = receiverList2.size();
                dispatchMsg(deviceId, dataPackBag);
                DatatransLog.debugFormatted("DBR_DbrProtocolManager", "DBR_TRACK", "try retransmit tc msg from=" + srcId + ", to=" + deviceId);
            }
        } else {
            // Unknown types are only logged; no error code reaches the result listeners.
            DatatransLog.errorFormatted("DBR_DbrProtocolManager", "DBR_TRACK", "tryRetransmit, but msgType=" + msgType + " is out of range , invalid case, ");
        }
    }

    /**
     * Delegates to messageSender.updateRouter.
     */
    public final void start() {
        this.messageSender.updateRouter();
    }

    /**
     * POSTING runs this on the thread that posted the event, so each real piece of work is handed
     * to WorkExecutor. Examples: 100 or 45 goes to RetransmitRunnable, 1..3 are system messages,
     * 4..40 reach the system default and are only logged, 130 or a negative type reports -611, and
     * 220 reaches the event default and is only logged.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReceiveMsg(DbrEvent event) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "Event bus received event message!");
        int eventMsgType = event.eventMsgType;
        final Object payload = event.payload;
        if (eventMsgType < 200 || eventMsgType > 250) {
            // Evaluates to 1 only for types 0..40, the system-message range.
            if ((eventMsgType < 0 || eventMsgType > 40 ? 0 : 1) == 0) {
                if ((eventMsgType < 41 || eventMsgType > 80) && (eventMsgType < 81 || eventMsgType > 120)) {
                    DatatransLog.errorWithTag("DBR_DbrProtocolManager", "eventMsgType out of range!");
                    endWithError(-611, "");
                    return;
                }
                DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                        "normal message trigger, message=" + event + ", eventMsgType=" + eventMsgType);
                // The payload is cast to DataBusMsg here, so any other payload type throws
                // ClassCastException on the posting thread.
                WorkExecutor.submit("RetransmitMsg",
                        new RetransmitRunnable(this, eventMsgType,
                                (DataBusMsg) payload));
                return;
            }
            DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                    "system message trigger, message=" + event + ", eventMsgType=" + eventMsgType);

            switch (eventMsgType) {
                case 1: {
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "Received topology control msg, trigger topology control event !");
                    DataBusMsg dataPackBag = (DataBusMsg) payload;
                    TopoMsgPayload deserialize = DbrSerializer.deserialize(dataPackBag.payload, TopoMsgPayload.class);
                    // A topology payload that fails to parse, or is empty, is dropped after
                    // logging, without an error code; Hello failures report -608.
                    if (deserialize == null) {
                        DatatransLog.errorWithTag("DBR_DbrProtocolManager", "parse TopoMsgPayload err, Topo ctrl payload is null");
                        return;
                    }
                    final ConcurrentHashMap<String, TopologySetData> topoCtrl = deserialize.getPayLoad();
                    final boolean isIncrement = deserialize.isIncrement();
                    if (topoCtrl == null || topoCtrl.size() <= 0) {
                        DatatransLog.errorWithTag("DBR_DbrProtocolManager", "systemMessageTrigger, get payload err, topoCtrl is bull or empty !");
                        return;
                    }
                    // The task gets the topology map, the original message and the increment flag
                    // read from the payload.
                    WorkExecutor.submit("TopologyControlEvent", new DbrTask(this, topoCtrl, dataPackBag, isIncrement));
                    return;
                }
                case 2: {
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "systemMessageTrigger, Synchronize topology data!");
                    DataBusMsg dbrMsg = (DataBusMsg) payload;
                    TopoMsgPayload deserialize2 = DbrSerializer.deserialize(dbrMsg.payload, TopoMsgPayload.class);
                    if (deserialize2 == null) {
                        DatatransLog.errorWithTag("DBR_DbrProtocolManager", "parse TopoMsgPayload err, syncTopoData is null");
                        return;
                    }
                    final ConcurrentHashMap<String, TopologySetData> syncTopoData = deserialize2.getPayLoad();
                    if (syncTopoData == null || syncTopoData.size() <= 0) {
                        DatatransLog.errorWithTag("DBR_DbrProtocolManager", "parse TopoMsgPayload err, syncTopoData is bull or empty !");
                        return;
                    } else {
                        // Empty sync data is dropped earlier, so the task always receives a
                        // non-empty map.
                        WorkExecutor.submit("SyncTopoEvent", new SyncTopologyTask(this, syncTopoData, dbrMsg));
                        return;
                    }
                }
                case 3: {
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "systemMessageTrigger,Received Hello msg, trigger Hello Event ");
                    HelloMsgPayload helloMsgPayload = DbrSerializer.deserialize(((DataBusMsg) payload).payload, HelloMsgPayload.class);
                    if (helloMsgPayload == null) {
                        DatatransLog.errorWithTag("DBR_DbrProtocolManager", "systemMessageTrigger,helloData is null");
                        endWithError(-608, "");
                        return;
                    } else {
                        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "systemMessageTrigger, helloMsgPayload=" + helloMsgPayload.toString());
                        final DbrDevice helloDevice = helloMsgPayload.getPayLoad();
                        // A Hello payload without a device is reported the same way as a payload
                        // that failed to parse.
                        if (helloDevice == null) {
                            DatatransLog.errorWithTag("DBR_DbrProtocolManager", "systemMessageTrigger,helloDevice is null");
                            endWithError(-608, "");
                            return;
                        } else {
                            // The same handler class serves connect events, which pass 0 instead
                            // of 1.
                            WorkExecutor.submit("HelloEvent", new DbrEventHandler(this, helloDevice, 1));
                            return;
                        }
                    }
                }
                default:
                    DatatransLog.errorWithTag("DBR_DbrProtocolManager",
                            "system msg trigger, but eventMsgType out of range, eventMsgType=" + eventMsgType);
                    return;
            }
        } else {
            DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                    "event trigger, message=" + event + ", eventMsgType=" + eventMsgType);
            switch (eventMsgType) {
                case 200:
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "Disconnect event triggered!");
                    final DbrDevice disconnectedDbr = (DbrDevice) payload;
                    // A null device payload is ignored silently; nothing is reported to listeners.
                    if (disconnectedDbr != null) {
                        WorkExecutor.submit("DisconnectEvent", new DisconnectEventTask(this, disconnectedDbr));
                        return;
                    }
                    return;
                case 201:
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "Connect event triggered!");
                    DbrDevice connectedDbr = (DbrDevice) payload;
                    if (connectedDbr != null) {
                        WorkExecutor.submit("ConnectEvent", new DbrEventHandler(this, connectedDbr, 0));
                        return;
                    }
                    return;
                default:
                    DatatransLog.errorWithTag("DBR_DbrProtocolManager", "event trigger, but eventMsgType out of range, eventMsgType=" + eventMsgType);
                    return;
            }
        }
    }

    /**
     * Reports the result of a neighbor-table merge. On the disconnect path, a false isMerged is
     * what triggers the id mapping and reverse map updates.
     */
    public interface NeighborMergeListener {
        void onMerged(DbrDevice dbrDevice, boolean isMerged);
    }

    /**
     * The instance is created when InstanceHolder is first initialized, so the manager is not
     * constructed until INSTANCE is first read.
     */
    public static final class InstanceHolder
    {
        public static final DbrProtocolManager INSTANCE = new DbrProtocolManager();
    }
}
