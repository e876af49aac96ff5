/*
 * Sends one payload to the endpoints of a single protocol id, taking the id and endpoint list as a
 * BiConsumer's two arguments. It builds the routed message and resolves the address for the
 * protocol id. It then picks a channel itself when a positive link type was requested, or lets
 * LinkChannelManager choose by priority. Sends that return true are counted in daily statistics,
 * and failures go to the given callback.
 */
package com.oplus.peldato.datatrans.dbr;

import android.text.TextUtils;

import app.common.AppUtils;
import app.stats.DailyStatisticsRecorder;
import datachannel.DataChannelManager;
import datachannel.SendCallback;
import datatrans.logging.DatatransLog;
import util.AddressFormatter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * BiConsumer to send msg
 */
public final class SendMsgConsumer implements BiConsumer<String, List<String>> {
    private static final String TAG = "DBR_LinkChannelManager";

    /**
     * Supplies the protocol manager that builds messages and resolves addresses, and the
     * LinkChannelManager whose channel map is searched.
     */
    public final DbrClientManager holder;
    public final byte[] msg;
    public final int msgType;
    public final SendCallback callback;
    /**
     * A value above 0 asks for a specific connection type; 0 or less lets any channel be used.
     */
    public final int linkType;

    public SendMsgConsumer(DbrClientManager holder,byte[] msg, int msgType, SendCallback callback,
        int linkType) {
        this.holder = holder;
        this.msg = msg;
        this.msgType = msgType;
        this.callback = callback;
        this.linkType = linkType;
    }

    @Override
    public void accept(String protocolId, List<String> endPoints) {
        // The routed message is built before the address check, so it is built even when the send
        // then fails with -601.
        byte[] routeMsg = holder.protocolManager.protocolRouter.generateMsg(msgType, protocolId, endPoints, msg);
        String addressProtocolId = holder.protocolManager.getAdaptiveProtocolId(protocolId);
        // With no usable address, -601 goes to the callback with the original protocol id and to
        // the daily error statistics.
        if (TextUtils.isEmpty(addressProtocolId)) {
            callback.onFailed(protocolId, -601);
            DailyStatisticsRecorder.recordDbrError(-601);
        } else {
            boolean result;
            LinkChannelManager linkChannelManager = holder.linkChannelManager;
            if (linkType > 0) {
                DatatransLog.verboseMsg(TAG,
                    "sendMsg, protocolId=" + AddressFormatter.mask(addressProtocolId) + "linkType=" + linkType);
                DatatransLog.debugWithTag(TAG, "getDataChannelInfoWithLinkType: protocolId="
                    + AddressFormatter.mask(addressProtocolId) + ", linkType=" + linkType);
                DataChannelInfo dataChannelInfo = null;
                search:
                {
                    if (!TextUtils.isEmpty(addressProtocolId) && linkType >= 0) {
                        CopyOnWriteArrayList<DataChannelInfo> channelInfoList =
                            linkChannelManager.channelInfoMap.get(addressProtocolId);
                        if (channelInfoList != null && !channelInfoList.isEmpty()) {
                            for (DataChannelInfo curChannelInfo : channelInfoList) {
                                // A channel with the requested link type wins at once
                                if (curChannelInfo.mConnectionType == linkType) {
                                    DatatransLog.debugWithTag(TAG,
                                        "find dataChannelInfo in channelInfoHashMap with linkType=" + linkType);
                                    dataChannelInfo = curChannelInfo;
                                    break search;
                                }
                                // Until an exact match turns up, the highest-priority channel seen
                                // so far is kept, with earlier entries winning ties. With linkType
                                // 1 and channels typed 2 (priority 5) then 1 (priority 3), type 1
                                // is chosen. With linkType 4, the type 2 channel is chosen.
                                if (dataChannelInfo == null || AppUtils.getTransportPriority(dataChannelInfo)
                                    < AppUtils.getTransportPriority(curChannelInfo)) {
                                    dataChannelInfo = curChannelInfo;
                                }
                            }
                            DatatransLog.debugWithTag(TAG, "find dataChannelInfo in channelInfoHashMap");
                        } else {
                            // Listeners are told -600 here, and the callback is told -600 again
                            // below.
                            linkChannelManager.endWithError(-600, addressProtocolId);
                        }
                    } else {
                        linkChannelManager.endWithError(-609, addressProtocolId);
                    }
                }
                if (dataChannelInfo == null) {
                    callback.onFailed(addressProtocolId, -600);
                    return;
                }
                // Sends directly through DataChannelManager, with ChannelSendForwarder reporting
                // any failure as -606.
                result = DataChannelManager.SingletonHolder.INSTANCE.sendMsg(dataChannelInfo, routeMsg,
                    new ChannelSendForwarder(callback));
            } else {
                // Default path: LinkChannelManager picks the highest-priority channel and reports
                // failures as -600 or -606.
                result = linkChannelManager.sendMsg(addressProtocolId, routeMsg, callback);
            }
            // The count follows the returned value only; a later onFailed does not undo it.
            if (result) {
                DailyStatisticsRecorder.recordDbrEventCount("daily_dbr_send_msg_count");
            }
        }
    }


}
