/*
 * Runs one device event against the protocol manager. Type 0 merges a newly connected device into
 * the neighbor table, and any other type handles a hello. For a hello it logs the time since a
 * recorded start for that onetId and merges the neighbor. Then, unless both sides are in MPR mode
 * 0, it updates routing through handleHelloEvent, builds a sync message, reports the connection
 * and sends the message to the peer's device id for its protocol. When the router already has a
 * next hop for the peer, generateSyncMsg gets a map of just the edges between the two devices,
 * which are also written into the topology base; otherwise it gets null.
 */
package com.oplus.peldato.datatrans.dbr;

import android.text.TextUtils;
import android.util.ArrayMap;

import debug.DebugTools;
import datatrans.logging.DatatransLog;
import topology.RouterSetData;
import topology.TopologyBase;
import topology.TopologyProperty;
import topology.TopologySetData;

import java.util.concurrent.ConcurrentHashMap;

public final class DbrEventHandler implements Runnable {
    /**
     * 0 selects the connect path, and every other value takes the hello path.
     */
    public final int type;

    public final DbrProtocolManager protocolManager;

    public final DbrDevice device;

    public DbrEventHandler(DbrProtocolManager protocolManager, DbrDevice device, int type) {
        this.type = type;
        this.protocolManager = protocolManager;
        this.device = device;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                DatatransLog.debugWithSubTag("DBR_DbrProtocolManager", "DBR_TRACK",
                      "handleConnectEvent, incoming info=" + device.toString());
                // The id passed to ConnectHandler is the one stored for the device's own protocol,
                // and it is null if none was stored.
                String deviceId = device.getDeviceId(device.getProtocol());
                protocolManager.mergeNeighborBase(device, true, true, new ConnectHandler(protocolManager, deviceId));
                break;
            }
            default: {
                DatatransLog.debugWithSubTag("DBR_DbrProtocolManager", "DBR_TRACK",
                      "handle hello Event, incoming info=" + device.toString());
                String onetId = device.getOnetId();
                int linkType = device.getLinkType();
                // A hello without an onetId is only logged, and the neighbor table is left
                // unchanged.
                if (TextUtils.isEmpty(onetId)) {
                    DatatransLog.errorWithTag("DBR_DbrProtocolManager", "handleHelloEvent, but peer onetId is null");
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    ArrayMap<String, Long> eventStartTimes = DebugTools.eventStartTimes;
                    // The timing map is shared, so the check and the removal happen under its
                    // lock. Because the start time is removed, a second hello for the same id logs
                    // "not exist". Example: a start of 1000 and a current time of 1250 logs a cost
                    // of 250 ms.
                    synchronized (eventStartTimes) {
                        if (eventStartTimes.containsKey(onetId)) {
                            Long startTime = eventStartTimes.remove(onetId);
                            if (startTime != null) {
                                DatatransLog.debugWithTag("DebugTools",
                                      "Event: " + onetId + " cost " + (currentTimeMillis - startTime) + " ms.");
                            }
                        } else {
                            DatatransLog.warnWithTag("DebugTools", "Event: " + onetId + " not exist.");
                        }
                    }
                    // The hello merge passes a plain MergeNeighborHandler, while the connect path
                    // passes a ConnectHandler that carries the device id.
                    protocolManager.mergeNeighborBase(device, true, false, new MergeNeighborHandler());
                    // When both the local device and the peer are in MPR mode 0, only the link
                    // state is set up. No sync message is built or sent.
                    if (device.getMprMode() == 0
                          && protocolManager.protocolRouter.topologyBase.mLocalMprMode == 0) {
                        DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                              "Current device is NonMPR and Peer device is NonMPR,");
                        protocolManager.offerConnectionResult(linkType, onetId, true);
                    } else {
                        RouterSetData routerSetData =
                              protocolManager.protocolRouter.router.routerSets.get(onetId);
                        byte[] stMsg;
                        // A non-empty next hop for the peer in the router table selects the
                        // edge-only sync. An absent entry or an empty next hop selects the plain
                        // sync with a null topology.
                        if (!TextUtils.isEmpty(routerSetData == null ? null : routerSetData.nextHop)) {
                            DatatransLog.debugWithSubTag("DBR_DbrProtocolManager", "DBR_TRACK",
                                  "handleHelloEvent with circle, generate sync-topology pair!");
                            protocolManager.protocolRouter.handleHelloEvent(device);
                            TopologyBase topologyBase = protocolManager.protocolRouter.topologyBase;
                            String peerOnetId = device.getOnetId();
                            String peerName = device.getDeviceName();
                            int peerMprMode = device.getMprMode();
                            int peerLinkType = device.getLinkType();
                            int peerLinkCost = device.getLinkCost();
                            int peerProtocol = device.getProtocol();
                            // edges between the local device and the peer, keyed by their MPR side
                            ConcurrentHashMap<String, TopologySetData> syncTopology = new ConcurrentHashMap<>();
                            // With the local device in MPR mode 1, the peer's edge is stored under
                            // the local onetId. An existing edge is merged with the hello's cost,
                            // type, protocol and name rather than replaced. The same property
                            // object goes into both the local set and the sync map.
                            if (topologyBase.mLocalMprMode == 1) {
                                TopologySetData localEdge = new TopologySetData();
                                TopologySetData localSetData = topologyBase.mLocalTopologySetData;
                                TopologyProperty property = localSetData.getTopoProperty(peerOnetId);
                                if (property == null) {
                                    property = new TopologyProperty(peerName, peerLinkCost, peerLinkType,
                                          peerMprMode, peerProtocol);
                                    localSetData.addDevice(peerOnetId, property);
                                } else {
                                    property.mergeEdgeInfo(peerLinkCost, peerLinkType, peerProtocol, peerName);
                                }
                                localEdge.addDevice(peerOnetId, property);
                                syncTopology.put(topologyBase.mLocalOnetId, localEdge);
                            }
                            // With the peer in MPR mode 1, the reverse edge is stored under the
                            // peer's onetId and points at the local device. It carries the local
                            // name and MPR mode with the hello's link cost, type and protocol. A
                            // missing peer entry is first created in mTopologyTable.
                            if (peerMprMode == 1) {
                                TopologySetData peerEdge = new TopologySetData();
                                ConcurrentHashMap<String, TopologySetData> topologyMap = topologyBase.mTopologyTable;
                                TopologySetData peerSetData = topologyMap.get(peerOnetId);
                                if (peerSetData == null) {
                                    DatatransLog.debugWithTag("DBR_TopologyBase",
                                          "getTopologyOfSingleEdge, peerMprMode=" + peerMprMode
                                                + ", but peerTopologySetData is null, add a new one.");
                                    TopologySetData newPeerSetData = new TopologySetData();
                                    TopologyProperty property = new TopologyProperty(topologyBase.mLocalName,
                                          peerLinkCost, peerLinkType, topologyBase.mLocalMprMode, peerProtocol);
                                    newPeerSetData.addDevice(topologyBase.mLocalOnetId, property);
                                    topologyMap.put(peerOnetId, newPeerSetData);
                                    peerEdge.addDevice(topologyBase.mLocalOnetId, property);
                                } else {
                                    TopologyProperty property = peerSetData.getTopoProperty(topologyBase.mLocalOnetId);
                                    if (property == null) {
                                        property = new TopologyProperty(topologyBase.mLocalName,
                                              peerLinkCost, peerLinkType, topologyBase.mLocalMprMode, peerProtocol);
                                        peerSetData.addDevice(topologyBase.mLocalOnetId, property);
                                    } else {
                                        property.mergeEdgeInfo(peerLinkCost, peerLinkType, peerProtocol,
                                              topologyBase.mLocalName);
                                    }
                                    peerEdge.addDevice(topologyBase.mLocalOnetId, property);
                                }
                                syncTopology.put(peerOnetId, peerEdge);
                            }
                            stMsg = protocolManager.protocolRouter.generateSyncMsg(device, syncTopology);
                        } else {
                            DatatransLog.debugWithSubTag("DBR_DbrProtocolManager", "DBR_TRACK",
                                  "handleHelloEvent without circle, generate st msg !");
                            protocolManager.protocolRouter.handleHelloEvent(device);
                            stMsg = protocolManager.protocolRouter.generateSyncMsg(device, null);
                        }
                        // The connection is reported as successful before the send, so it stays
                        // reported even when no device id is found below.
                        protocolManager.offerConnectionResult(linkType, onetId, true);
                        DatatransLog.debugWithSubTag("DBR_DbrProtocolManager", "DBR_TRACK",
                              "DBR_TRACK_ handleHelloEvent, try dispatch St msg to " + onetId);
                        int protocol = device.getProtocol();
                        DatatransLog.debugWithTag("DBR_DbrProtocolManager",
                              "dispatchMsg, onetId=" + onetId + " protocol= " + protocol);
                        // The destination is the peer's device id for the hello's protocol in
                        // mMultiProtocolTable. A missing entry or an empty id ends the peer's
                        // request with -601, and nothing is sent.
                        ConcurrentHashMap<Integer, String> deviceIds =
                              protocolManager.protocolRouter.topologyBase.mMultiProtocolTable.get(onetId);
                        String deviceId;
                        if (deviceIds == null) {
                            deviceId = null;
                        } else {
                            deviceId = deviceIds.get(protocol);
                        }
                        if (TextUtils.isEmpty(deviceId)) {
                            protocolManager.endWithError(-601, onetId);
                        } else {
                            LinkChannelManager.SingletonHolder.INSTANCE.sendMsg(deviceId, stMsg);
                        }
                    }
                }
                break;
            }
        }
    }
}
