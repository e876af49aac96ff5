/*
 * Tracks directly connected devices in three concurrent maps: neighbors (per-protocol device id to
 * link info), idMappingTable (onet id to protocol to device id) and reverseMap (device id to onet
 * id). Callers apply each connect or disconnect through the merge methods. On disconnect,
 * mergeIdMappingTable finds the onet id through reverseMap, so it must run before mergeReverseMap
 * removes the device id, or it returns without removing anything. mergeIdMappingTable and
 * mergeReverseMap are synchronized on the instance; mergeNeighborTable is not.
 */
package topology;

import app.common.AppUtils;
import com.oplus.peldato.datatrans.dbr.DbrDevice;
import com.oplus.peldato.datatrans.dbr.DbrProtocolManager;
import datatrans.logging.DatatransLog;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NeighborTable {
    private static final String TAG = "DBR_NeighborBase";

    // NeighborProperty map <dvice_id , nbr_info>
    public final ConcurrentHashMap<String, NeighborProperty> neighbors = new ConcurrentHashMap<>();
    /**
     * Outer key is the onet id; the inner map holds one device id per protocol.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> idMappingTable = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> reverseMap = new ConcurrentHashMap<>();

    /**
     * Returns a new list of the onet ids that still hold at least one protocol id.
     */
    public ArrayList<String> getReachableDevices() {
        Set<String> dvices = idMappingTable.keySet();
        DatatransLog.verboseWithTag(TAG, "getReachableDevices , dvds=" + dvices);
        return new ArrayList<>(dvices);
    }

    // Adds or removes the device's per-protocol id under its onet id.
    public synchronized void mergeIdMappingTable(DbrDevice dbrDevice, boolean isConnect) {
        DatatransLog.debugWithTag(TAG, "mergeIdMappingTable, isConnect " + isConnect + " dbrDevice  " + dbrDevice.toString());
        String onetId = dbrDevice.getOnetId();
        int protocol = dbrDevice.getProtocol();
        String devId = dbrDevice.getDeviceId(protocol);

        if (isConnect) {
            // Get-or-create; the put below is needed because a newly created inner table is not
            // yet in the outer map, and a second connect on the same protocol overwrites the
            // stored id.
            ConcurrentHashMap<Integer, String> nodeIdTable = idMappingTable.get(onetId);
            if (nodeIdTable == null) {
                nodeIdTable = new ConcurrentHashMap<>();
            }
            nodeIdTable.put(protocol, devId);
            idMappingTable.put(onetId, nodeIdTable);

        } else {
            // Disconnect looks up the onet id through reverseMap instead of using the device's own
            // onet id.
            String onetidTemp = reverseMap.get(devId);
            if (onetidTemp == null) {
                return;
            }
            ConcurrentHashMap<Integer, String> nodeIdTable = idMappingTable.get(onetidTemp);
            if (nodeIdTable == null) {
                return;
            }
            // Two-argument remove deletes only when the stored id still equals devId, so a newer
            // id under the same protocol is kept.
            nodeIdTable.remove(protocol, devId);
            // The onet entry is dropped only once no protocol ids remain in it.
            if (nodeIdTable.isEmpty()) {
                idMappingTable.remove(onetidTemp);
            }
        }
    }

    // Merges the device's link type into its neighbor entry and reports the result to the listener.
    public void mergeNeighborTable(DbrDevice dbrDevice, boolean isConnet, DbrProtocolManager.NeighborMergeListener listener) {
        DatatransLog.debugWithTag(TAG, "mergeNeighborTable, isConnet " + isConnet + "  dbrDevice " + dbrDevice.toString());
        // Link type and cost are set on this new DbrDevice and not on the argument, and this
        // object is the one handed to the listener.
        DbrDevice dbrTempDevice = new DbrDevice(dbrDevice);
        // key是设备ID，protocol直连协议类型，linkType直连协议能力，linkCost协议代价
        int protocol = dbrTempDevice.getProtocol();
        int linkType = dbrTempDevice.getLinkType();
        String deviceName = dbrTempDevice.getDeviceName();
        String devId = dbrTempDevice.getDeviceId(protocol);
        NeighborProperty oldProperty = neighbors.get(devId);
        int newLinkType = linkType;

        if (isConnet) { // 连接成功 添加
            if (oldProperty == null) {
                DatatransLog.debugWithTag(TAG, "mergeNeighborTable, oldProperty is null , directly add neighborProperty");
                NeighborProperty neighborProperty = new NeighborProperty();
                neighborProperty.mLinkType = newLinkType;
                neighborProperty.mName = deviceName;
                neighborProperty.mProtocolType = protocol;
                neighbors.put(devId, neighborProperty);
                listener.onMerged(dbrTempDevice, false);
            } else { // 已经连接过 混合类型
                DatatransLog.debugWithTag(TAG, "mergeNeighborTable, oldProperty is existed, oldProperty=" + oldProperty.toString());

                // Connecting adds capability bits: an old mask of 0b01 merged with 0b10 gives
                // 0b11, and the cost is recomputed from the merged mask.
                oldProperty.mLinkType = oldProperty.mLinkType | linkType;
                int tmpLinkType = oldProperty.mLinkType;
                dbrTempDevice.setLinkType(tmpLinkType); // 更新路由
                dbrTempDevice.setLinkCost(AppUtils.getLinkCost(tmpLinkType));
                DatatransLog.debugWithTag(TAG, "mergeNeighborTable, after merging neighborInfo, oldProperty=" +
                        oldProperty.toString() + " and  new dbrDevice=" + dbrTempDevice.toString());
                listener.onMerged(dbrTempDevice, true);
            }
        } else {
            if (oldProperty == null) {  // 保持默认的
                DatatransLog.debugWithTag(TAG, "mergeNeighborInfo but oldProperty is null , ignore");
                listener.onMerged(dbrTempDevice, false);
            } else {
                DatatransLog.debugWithTag(TAG, "mergeNeighborTable, oldProperty is existed, oldProperty=" + oldProperty.toString());
                // Disconnecting clears only the given bits: 0b11 minus 0b01 leaves 0b10 and the
                // entry is kept, while 0b01 minus 0b01 leaves 0 and the entry is removed; the
                // listener gets true only when an existing entry survives with a changed mask.
                int linkTypeTmp = oldProperty.mLinkType & (~linkType);
                if (linkTypeTmp == 0) {  // 会有直接就删除的情况
                    DatatransLog.errorWithTag(TAG, "mergeNeighborTable, mergedLinkType=" + linkTypeTmp + ", directly remove neighborProperty");
                    neighbors.remove(devId);
                    listener.onMerged(dbrTempDevice, false);
                } else {
                    oldProperty.mLinkType = linkTypeTmp;
                    dbrTempDevice.setLinkType(oldProperty.mLinkType);
                    dbrTempDevice.setLinkCost(AppUtils.getLinkCost(oldProperty.mLinkType));
                    DatatransLog.debugWithTag(TAG, "mergeNeighborTable, after merging neighborInfo, oldProperty= " +
                            oldProperty.toString() + " new dbrDevice : " + dbrTempDevice.toString());
                    listener.onMerged(dbrTempDevice, true);
                }
            }
        }
    }

    /**
     * Keeps device id to onet id in step with connections so that mergeIdMappingTable can resolve
     * a disconnect.
     */
    public synchronized void mergeReverseMap(DbrDevice dbrDevice, boolean isConnet) {
        DatatransLog.debugWithTag(TAG, "mergeReverseMap isConnect " + isConnet);
        int protocol;
        String onetId;
        onetId = dbrDevice.getOnetId();
        protocol = dbrDevice.getProtocol();
        String devId = dbrDevice.getDeviceId(protocol);
        if (isConnet) {
            reverseMap.put(devId, onetId);
        } else {
            reverseMap.remove(devId);
        }
    }

    /**
     * Logs all three tables at verbose level, each line prefixed with the caller's tag.
     */
    public void dumpTables(String tag) {
        DatatransLog.verboseWithTag(TAG, tag + " [pdmn] NeighborTable=" + neighbors.toString());
        DatatransLog.verboseWithTag(TAG, tag + " [pdmn] IdMappingTable=" + idMappingTable.toString());
        DatatransLog.verboseWithTag(TAG, tag + " [pdmn] mReverseMap=" + reverseMap.toString());
    }
}
