package com.oplus.peldato.datatrans.dbr;

import android.text.TextUtils;

import app.worker.WorkExecutor;
import datatrans.logging.DatatransLog;

/**
 * Handles a lost link (event 200): resolves the onet id of the device (from the topology's or the
 * neighbour table's reverse map), tells the connection observers, and merges the loss into the
 * neighbour table; DisconnectHandler then updates the topology and routes.
 */
public final class DisconnectEventTask implements Runnable {
    public final DbrProtocolManager manager;
    public final DbrDevice device;

    public DisconnectEventTask(DbrProtocolManager manager, DbrDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void run() {
        DatatransLog.debugFormatted("DBR_DbrProtocolManager", "DBR_TRACK",
                "handleDisconnectEvent, incoming info=" + device);
        int protocol = device.getProtocol();
        String deviceId = device.getDeviceId(protocol);
        int linkType = device.getLinkType();
        String onetId = manager.protocolRouter.topologyBase.mReverseMap.get(deviceId);
        // A peer that relays nothing (MPR mode 0) is known only to the neighbour table, where its
        // hello put it; the connect was told under that onet id, and so is the disconnect.
        if (TextUtils.isEmpty(onetId)) {
            onetId = manager.neighborBase.reverseMap.get(deviceId);
        }
        // With no mapping, only a protocol 1 device keeps its own id as the onet id.
        if (!TextUtils.isEmpty(onetId) || protocol != 1) {
            deviceId = onetId;
        }
        WorkExecutor.submit("DataBusDisconnected", new BroadcastTask(manager, deviceId, linkType));
        manager.mergeNeighborBase(device, false, true, new DisconnectHandler(manager, device, deviceId, linkType));
    }
}
