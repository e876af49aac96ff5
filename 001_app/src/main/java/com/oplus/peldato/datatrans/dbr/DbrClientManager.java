/*
 * Acts as a singleton front end that passes registrations and sends to a LinkChannelManager and a
 * DbrProtocolManager, both bound once in InstanceHolder. An event listener is copied into three
 * lists: this manager's, the link manager's and the protocol manager's. Registering one also
 * points the shared DataChannelManager at the link manager's connection and transfer listeners.
 * Reachability observers are told at once about targets already known as neighbors or found in the
 * topology. sendMsg validates its arguments, resolves each target to a next hop from the router
 * table or the neighbor table, and hands one batch per next hop to SendMsgConsumer.
 */
package com.oplus.peldato.datatrans.dbr;

import android.text.TextUtils;

import androidx.annotation.NonNull;


import app.common.AppUtils;
import datachannel.ConnectionEventListener;
import datachannel.DataChannel;
import datachannel.DataChannelConsumer;
import datachannel.DataChannelManager;
import datachannel.MessageTransferListener;
import datachannel.SendCallback;
import lan2.LanServerListener;
import datatrans.logging.DatatransLog;
import app.router.RouterConfig;
import util.AddressFormatter;
import app.stats.DailyStatisticsRecorder;
import topology.ChannelInitTracker;
import topology.NeighborProperty;
import topology.NeighborTable;
import topology.RouterSetData;
import topology.RouterSetHolder;
import topology.TopologySetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DbrClientManager implements DataBusRouter {
    public volatile boolean initialized;
    public LinkChannelManager linkChannelManager;
    public DbrProtocolManager protocolManager;
    /**
     * Listeners added by registerEventCallback, with duplicates skipped.
     */
    public ArrayList callbacks;

    /**
     * 获取当前设备的 onetId 信息
     *
     * @return onetId，为空时返回空字符串
     */
    public static String getLocalOnetId() {
        String localId = DbrRoleManager.getLocalOnetId();
        if (localId == null) {
            DatatransLog.errorWithTag("DBR_DbrClientManager", "getLocalOnetId null!");
            localId = "";
        }
        return localId;
    }

    @Override
    public final ArrayList<String> listRoutes() {
        return protocolManager.getAllNeighborIds();
    }

    @Override
    public final int countRoutes(String onetId) {
        // An id with no entry counts as zero. The count comes from DbrRoleManager.topicCounts, not
        // from the protocol manager's tables.
        Integer integer = DbrRoleManager.topicCounts.get(onetId);
        return integer == null ? 0 : integer;
    }

    /**
     * Checks whether the channel's device is a known neighbor reachable over the channel's
     * connection type. If it is not, the channel info is dropped from LinkChannelManager's
     * per-device list. The channel is then initialized through DataChannelManager in either case.
     */
    @Override
    public final void registerCallback(@NonNull DataChannelInfo dataChannelInfo) {
        DatatransLog.debugWithTag("DBR_DbrClientManager", "DbrClientManager init dataChannelInfo  " + dataChannelInfo);
        String channelKey = dataChannelInfo.mDvd;
        NeighborTable neighborTable = protocolManager.neighborBase;
        String channelValue = neighborTable.reverseMap.get(channelKey);
        NeighborProperty neighborProperty = neighborTable.neighbors.get(channelKey);
        boolean available = false;
        // A missing neighbor gives mask 0, so the channel counts as unavailable. Example: neighbor
        // mLinkType 0b0110 and connection type 0b0100 share bit 0b0100, so with a non-empty
        // reverse-map value the channel is available; connection type 0b0001 would not be.
        int supportedMask = neighborProperty == null ? 0 : neighborProperty.mLinkType;
        if (!TextUtils.isEmpty(channelValue) && (supportedMask & dataChannelInfo.mConnectionType) != 0) {
            available = true;
        }
        DatatransLog.infoWithTag("DBR_DbrProtocolManager", "isDataChannelInfoAvailable=" + available);
        LinkChannelManager channelManager = linkChannelManager;
        if (!available) {
            CopyOnWriteArrayList<DataChannelInfo> channelList =
                  channelManager.channelInfoMap.get(dataChannelInfo.mDvd);
            // Removal happens only when this exact channel info is listed for its device; an
            // unlisted channel is left alone.
            if (channelList != null && channelList.size() > 0 && channelList.contains(dataChannelInfo)) {
                DatatransLog.infoWithTag("DBR_DbrClientManager",
                      "DbrClientManager init dataChannel, remove inaccessible channel!");
                CopyOnWriteArrayList<DataChannelInfo> currentList =
                      channelManager.channelInfoMap.get(dataChannelInfo.mDvd);
                if (currentList != null && currentList.size() > 0) {
                    currentList.remove(dataChannelInfo);
                }
            }
        }
        DatatransLog.debugWithSubTag("DBR_LinkChannelManager", "DBR_TRACK",
              "DbrClientManager initChannel , dataChannelInfo=" + dataChannelInfo);
        // Initialization is recorded whether or not the channel passed the availability check
        // above.
        ChannelInitTracker.markInit();
        DataChannelManager dataChannelManager = DataChannelManager.SingletonHolder.INSTANCE;
        ConnectionEventListener connectionListener = channelManager.connectionEventListener;
        DatatransLog.infoWithTag("DC_DataChannelManager", "initConsumerDataChannel");
        // The protocol's channel takes the data channel manager as its listener, which hands its
        // events to the listeners LinkChannelManager registered there.
        dataChannelManager.callDataChannelFun(dataChannelInfo,
              (DataChannel channel) -> channel.isSameManager(dataChannelManager, dataChannelManager));
    }

    @Override
    public final void addRoute(@NonNull LanServerListener dataBusListener) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "registerDataBusListener");
        // Only adds the listener to the protocol manager's connectionObservers, and no route table
        // is touched; removeRoute undoes it.
        protocolManager.connectionObservers.add(dataBusListener);
    }

    @Override
    public final void removeRoute(@NonNull LanServerListener dataBusListener) {
        DatatransLog.debugWithTag("DBR_DbrProtocolManager", "unRegisterDataBusListener");
        protocolManager.connectionObservers.remove(dataBusListener);
    }

    /**
     * 注册通信事件观察者
     *
     * @param eventListener DbrEventListener
     */
    public final void registerEventCallback(DbrEventListener eventListener) {
        // The same listener goes into three lists, and each add is skipped when that list already
        // holds it. Calling again adds no duplicates but repeats the wiring below.
        ArrayList callbackList = this.callbacks;
        if (!callbackList.contains(eventListener)) {
            callbackList.add(eventListener);
        }
        DatatransLog.debugWithTag("DBR_DbrClientManager",
              "registerDbrEventCallback and callBackList size " + callbackList.size());

        LinkChannelManager channelManager = linkChannelManager;
        DatatransLog.debugWithTag("DBR_LinkChannelManager", "registerDbrEventCallback ");
        ArrayList linkCallbacks = channelManager.dbrEventListeners;
        if (linkCallbacks.contains(eventListener)) {
            DatatransLog.errorWithTag("DBR_LinkChannelManager",
                  "addCallback but mCallBackList contained dbrEventCallBack");
        } else {
            linkCallbacks.add(eventListener);
            DatatransLog.debugWithTag("DBR_LinkChannelManager", "addCallback mCallBackList size " + linkCallbacks.size());
        }
        DataChannelManager dataChannelManager = DataChannelManager.SingletonHolder.INSTANCE;
        ConnectionEventListener connectionListener = channelManager.connectionEventListener;
        DatatransLog.infoWithTag("DC_DataChannelManager", "registerConnectionEventListener");
        // These are plain assignments. The DataChannelManager singleton holds one connection
        // listener and one transfer listener, so the link manager's replace whatever was set
        // before.
        dataChannelManager.connectionEventListener = connectionListener;
        MessageTransferListener transferListener = channelManager.messageTransferListener;
        DatatransLog.infoWithTag("DC_DataChannelManager", "registerMessageTransferListener");
        dataChannelManager.messageTransferListener = transferListener;
        // DataChannelConsumer is also applied to every channel already in dataChannels, not only
        // to channels created later.
        dataChannelManager.dataChannels.values()
              .forEach(new DataChannelConsumer(dataChannelManager, channelManager.context));

        // The protocol manager's list is filled last, after the existing data channels have been
        // given their consumers.
        ArrayList protocolCallbacks = protocolManager.resultListeners;
        if (protocolCallbacks.contains(eventListener)) {
            DatatransLog.errorWithTag("DBR_DbrProtocolManager",
                  "addCallback but mCallBackList contained dbrEventCallBack");
        } else {
            protocolCallbacks.add(eventListener);
            DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                  "addCallback mCallBackList size= " + protocolCallbacks.size());
        }
    }

    /**
     * 注册设备可达性观察者
     *
     * @param observer       DeviceStateObserver
     * @param dstDeviceId    remote onetIds, empty to observe all neighbors
     */
    public final void registerDeviceReachableObserver(DeviceStateObserver observer, List<String> dstDeviceId) {
        DbrProtocolManager manager = protocolManager;
        DatatransLog.debugWithTag("DBR_DbrProtocolManager",
              "registerDeviceReachableObserver, deviceIds=" + dstDeviceId);
        // A null observer is only logged, and nothing is registered.
        if (observer == null) {
            DatatransLog.errorWithTag("DBR_DbrProtocolManager", "registerDeviceStateObserver, but argument is illegal!");
        } else if (dstDeviceId.size() == 0) {
            // An empty id list means observing every neighbor. The observer joins the shared set
            // and is immediately told that each current neighbor is reachable, even if it was
            // already in the set.
            if (!manager.deviceReachableObservers.add(observer)) {
                DatatransLog.errorWithTag("DBR_DbrProtocolManager",
                      "registerDeviceStateObserver, DeviceReachableObserverSet already contain!");
            }
            for (String onetId : (ArrayList<String>) manager.getAllNeighborIds()) {
                observer.onDeviceStateChanged(onetId, true);
            }
        } else {
            for (String onetId : dstDeviceId) {
                DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                      "registerDeviceReachableObserver, onetId=" + AddressFormatter.mask(onetId));
                // Per-id sets are created on demand, and a copy-on-write set never holds the same
                // observer twice.
                Set<DeviceStateObserver> observers = manager.deviceStateObservers.computeIfAbsent(onetId, key -> new CopyOnWriteArraySet<>());
                if (observers != null) {
                    observers.add(observer);
                }
                // An id gets an immediate reachable callback only when it is a direct neighbor or
                // appears in the topology table; otherwise the observer waits for later events.
                // Example: an id absent from idMappingTable but listed inside another node's
                // mTopologySet counts as in topology.
                boolean inNeighbor = manager.neighborBase.idMappingTable.containsKey(onetId);
                DatatransLog.debugWithTag("DBR_DbrProtocolManager", "findDeviceInNeighbor, isInNeighbor=" + inNeighbor);
                if (!inNeighbor) {
                    ConcurrentHashMap<String, TopologySetData> topologyMap = manager.topologyBase.mTopologyTable;
                    boolean inTopology;
                    if (topologyMap.containsKey(onetId)) {
                        inTopology = true;
                    } else {
                        // When the id is not a topology key, each entry's topology set is
                        // searched for it instead.
                        inTopology = topologyMap.entrySet().stream().anyMatch(entry -> entry.getValue().mTopologySet.containsKey(onetId));
                    }
                    DatatransLog.debugWithTag("DBR_DbrProtocolManager", "findDeviceInTopology, isInTopology=" + inTopology);
                    if (!inTopology) {
                        continue;
                    }
                }
                observer.onDeviceStateChanged(onetId, true);
            }
        }
    }

    /**
     * 发送数据，指定链路
     *
     * @param dstOnetIdList target onetIds
     * @param msgBody       data to be sent
     * @param msgType       message type
     * @param sendCallback  SendCallBack
     * @param linkType      link type
     */
    public final void sendMsg(List<String> dstOnetIdList,
              byte[] msgBody, int msgType, SendCallback sendCallback, int linkType) {
        // Priority is fixed at 96, inside the 64..127 range checked below, so only the list, the
        // body and msgType can fail validation.
        final int priority = 96;
        DatatransLog.verboseMsg("DBR_DbrClientManager", "sendMsg with onetId, target dvdIds="
              + dstOnetIdList + ", priority=" + priority + ", msgType=" + msgType);
        // msgType must lie in 81..120, so 80 or 121 fails. Any failure reports -609 to the
        // callback and to the daily statistics, and nothing is sent.
        if (dstOnetIdList == null
              || msgBody.length <= 0
              || !AppUtils.checkInRange(priority, 64, 127, "priority")
              || !AppUtils.checkInRange(msgType, 81, 120, "msgType")) {
            sendCallback.onFailed("Illegal argument err !", -609);
            DailyStatisticsRecorder.recordDbrError(-609);
            return;
        }
        DbrProtocolManager manager = protocolManager;
        // groups the targets by the next hop they are reached through
        HashMap nextHopMap = new HashMap<>();
        // Example: targets C, D and B, where C and D have router entries with next hop B and B is
        // a neighbor without one, give {B: [C, D, B]}. A target found in neither table ends with
        // -607 and is dropped, while the others still go out.
        for (String onetId : dstOnetIdList) {
            RouterConfig routerManager = manager.messageSender;
            RouterSetData routerSetData = ((RouterSetHolder) routerManager.routerTable).routerSets.get(onetId);
            if (routerSetData != null && !TextUtils.isEmpty(routerSetData.nextHop)) {
                DatatransLog.verboseMsg("DBR_DbrProtocolManager",
                      "optimizedMsgCounter, onetId= " + onetId + "is found in RouterBase");
                // The route is read a second time, and if that read finds no entry or an empty
                // next hop the target ends with -605. Otherwise the target is appended to its next
                // hop's list with no duplicate check, unlike the neighbor case below.
                RouterSetData currentRoute = ((RouterSetHolder) routerManager.routerTable).routerSets.get(onetId);
                String nextHop;
                if (currentRoute == null) {
                    nextHop = null;
                } else {
                    nextHop = currentRoute.nextHop;
                }
                if (TextUtils.isEmpty(nextHop)) {
                    manager.endWithError(-605, onetId);
                    continue;
                }
                ((List) nextHopMap.computeIfAbsent(nextHop, key -> new ArrayList<String>())).add(onetId);
                continue;
            }
            if (manager.neighborBase.idMappingTable.containsKey(onetId)) {
                DatatransLog.verboseMsg("DBR_DbrProtocolManager",
                      "optimizedMsgCounter, onetId= " + onetId + "is found in NeighborBase");
                ArrayList neighborList = (ArrayList) nextHopMap.computeIfAbsent(onetId, key -> new ArrayList<String>());
                // A direct neighbor is its own next hop. A repeated neighbor id is kept once in
                // its entry.
                if (!neighborList.contains(onetId)) {
                    neighborList.add(onetId);
                }
                continue;
            }
            // Reached when the target has neither a router entry with a next hop nor a neighbor
            // mapping.
            DatatransLog.errorWithTag("DBR_DbrProtocolManager",
                  "msgOptimizer, invalid case , onet is not existed in RouterBase or NeighborBase!");
            manager.endWithError(-607, onetId);
        }
        // SendMsgConsumer runs once per next-hop entry with the same body, type, callback and link
        // type.
        nextHopMap.forEach(new SendMsgConsumer(this, msgBody, msgType, sendCallback, linkType));
    }

    /**
     * Holder idiom: the manager is built and wired to the LinkChannelManager and
     * DbrProtocolManager singletons when INSTANCE is first accessed, under the JVM's class
     * initialization.
     */
    public static final class InstanceHolder {
        public static final DbrClientManager INSTANCE;

        static {
            DbrClientManager manager = new DbrClientManager();
            manager.initialized = false;
            manager.callbacks = new ArrayList<>();
            manager.linkChannelManager = LinkChannelManager.SingletonHolder.INSTANCE;
            manager.protocolManager = DbrProtocolManager.InstanceHolder.INSTANCE;
            INSTANCE = manager;
        }
    }
}
