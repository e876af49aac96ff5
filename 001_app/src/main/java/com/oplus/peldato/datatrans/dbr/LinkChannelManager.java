/*
 * Tracks which data channels are connected to each peer device and carries DBR messages over them.
 * Connection callbacks update channelInfoMap under the write lock, then notify LinkEventListeners
 * and post an EventBus event (201 connected, 200 disconnected) with a DbrDevice built from the
 * channel. Incoming frames are deserialized and checked by authenticateMsg. dispatchMessage then
 * routes them by the low byte of the message type to EventBus, the DbrEventListeners or both.
 * Outgoing messages use the highest-priority channel of the device through DataChannelManager, and
 * errors reach listeners through endWithError.
 */
package com.oplus.peldato.datatrans.dbr;

import android.content.Context;
import android.text.TextUtils;

import app.codec2.CharsetHolder;
import app.codec2.DbrSerializer;
import app.common.AppUtils;
import utils.CommonUtils;
import app.stats.DailyStatisticsRecorder;
import appcontext.AppContext;
import datachannel.ConnectionEventListener;
import datachannel.DataChannelManager;
import datachannel.MessageTransferListener;
import datachannel.SendCallback;
import datatrans.logging.DatatransLog;
import error.CardPayload;
import com.oplus.peldato.datatrans.dbr.msgevent.DbrEvent;
import org.greenrobot.eventbus.EventBus;
import topology.DuplicateFilter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps the connected data channels per device and routes DBR messages over them.
 */
public final class LinkChannelManager {
    private static final String TAG = "DBR_LinkChannelManager";

    private static final String ROLE_TAG = "DBR_RoleManager";

    /**
     * Maps a peer device id (mDvd) to its connected channels. A device's list can stay in the map
     * empty after its last disconnect, and lookups treat an empty list like a missing one.
     */
    public final ConcurrentHashMap<String, CopyOnWriteArrayList<DataChannelInfo>> channelInfoMap =
        new ConcurrentHashMap<>();

    /**
     * Only the write lock is taken in this class. It wraps the duplicate check and the store in
     * each connection callback, so two reports of the same link cannot both pass the check.
     */
    public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Receive delivered messages through onMessageReceived and failures through onError, each in
     * list order.
     */
    public final ArrayList<DbrEventListener> dbrEventListeners = new ArrayList<>();

    /**
     * Told only that some link connected or disconnected, not which one.
     */
    public final ArrayList<LinkEventListener> linkStateListeners = new ArrayList<>();

    public final Context context = AppContext.getContext();

    public final ConnectionEventListener connectionEventListener = new ConnectionEventListener() {
        @Override
        public void onConnected(DataChannelInfo dataChannelInfo) {
            // Holding the lock across lookup and store keeps the contains check and the add from
            // interleaving with another connection callback.
            rwLock.writeLock().lock();
            try {
                CopyOnWriteArrayList<DataChannelInfo> dataBusEventListeners =
                    channelInfoMap.get(dataChannelInfo.mDvd);
                // Relies on DataChannelInfo.equals. A repeated report with the same id, protocol
                // and connection type is ignored, so no listener is called and no event is posted.
                if (dataBusEventListeners != null && dataBusEventListeners.contains(dataChannelInfo)) {
                    DatatransLog.verboseWithTag(TAG, "Same connect Event, return");
                    return;
                }
                DatatransLog.debugWithTag(TAG,
                    "ConnectionEventListener onConnected , dataChannelInfo : " + dataChannelInfo.toString());
                storeConnectionResult(dataChannelInfo, true);
            } finally {
                rwLock.writeLock().unlock();
            }
            // Listeners and EventBus are notified after the lock is released, so their code runs
            // without holding it.
            for (LinkEventListener item : linkStateListeners) {
                DatatransLog.debugWithTag(TAG, "onConnected, LinkEventListener notify connection result ");
                item.onConnected();
            }
            postEvent(201, buildMsgFromChannel(dataChannelInfo));
        }

        @Override
        public void onDisconnected(DataChannelInfo dataChannelInfo) {
            // Expired duplicate-filter entries are pruned on every disconnect report, including
            // reports ignored below.
            DuplicateFilter.clearExpired();
            rwLock.writeLock().lock();
            try {
                CopyOnWriteArrayList<DataChannelInfo> dataBusEventListeners =
                    channelInfoMap.get(dataChannelInfo.mDvd);
                // A disconnect for a link that was never stored, or was already removed, is
                // dropped without notifying anyone.
                if (dataBusEventListeners == null || !dataBusEventListeners.contains(dataChannelInfo)) {
                    DatatransLog.verboseWithTag(TAG, "Same disconnect Event, return");
                    return;
                }
                storeConnectionResult(dataChannelInfo, false);
                DatatransLog.debugWithTag(TAG,
                    "ConnectionEventListener onDisconnected , dataChannelInfo=" + dataChannelInfo);
            } finally {
                rwLock.writeLock().unlock();
            }
            for (LinkEventListener item : linkStateListeners) {
                DatatransLog.debugWithTag(TAG, "onDisconnected, LinkEventListener notify connection result ");
                item.onDisconnected();
            }
            postEvent(200, buildMsgFromChannel(dataChannelInfo));
        }
    };

    public final MessageTransferListener messageTransferListener =
        new MessageTransferListener() {
            @Override
            public void onMessageReceived(DataChannelInfo dataChannelInfo, CardPayload frame) {
                try {
                    DataBusMsg dataBusMsg = DbrSerializer.deserializeDataBusMsg(frame);
                    DatatransLog.debugWithTag(TAG,
                        "onMessageReceived, dataChannelInfo=" + dataChannelInfo.toString()
                        + "dataBusMsg=" + dataBusMsg);
                    if (dataBusMsg == null) {
                        DatatransLog.errorWithTag(TAG, "onMessageReceived , but dataBusMsg is null");
                        // A frame that deserializes to null is reported to every DbrEventListener
                        // as error -604, with the channel's device id.
                        endWithError(-604, dataChannelInfo.mDvd);
                        return;
                    }
                    if (!authenticateMsg(dataBusMsg)) {
                        DatatransLog.errorWithTag(TAG, "authenticate msg failed!");
                        // A failed version, duplicate, type or destination check is reported as
                        // -610.
                        endWithError(-610, dataChannelInfo.mDvd);
                        return;
                    }

                    // Dispatch message based on its type
                    dispatchMessage(dataBusMsg);
                } catch (Exception e) {
                    // Exceptions from deserialization or dispatch, including those thrown by
                    // listener code, are logged and not rethrown.
                    DatatransLog.errorWithThrowable(TAG, "onMessageReceived, Exception!", e);
                } finally {
                    // The frame buffer is recycled on every path: success, null message, failed
                    // check and exception.
                    CommonUtils.recycleBuffer(frame.getBuffer());
                }
            }
        };

    // Store or remove connection results
    public void storeConnectionResult(DataChannelInfo dataChannelInfo, boolean isConnected) {
        // Callers in this class hold the write lock. Connecting appends to the device's list,
        // creating it on first use, and puts it back into the map. Disconnecting removes the
        // matching entry but leaves the list in the map, and drops the device's recorded MPR mode
        // once no channel remains.
        DatatransLog.debugWithTag(TAG,
            "storeConnectionResult, isConnect=" + isConnected
            + ", dataChannelInfo " + dataChannelInfo.toString()
            + ", mChannelInfoHashMap=" + channelInfoMap);

        CopyOnWriteArrayList<DataChannelInfo> channelInfoList = channelInfoMap.get(dataChannelInfo.mDvd);
        if (isConnected) {
            if (channelInfoList == null) {
                channelInfoList = new CopyOnWriteArrayList<>();
            }
            // No duplicate check is done here; onConnected checks before calling.
            channelInfoList.add(dataChannelInfo);
            channelInfoMap.put(dataChannelInfo.mDvd, channelInfoList);
            DatatransLog.debugWithTag(TAG,
                "storeConnectionResult, after store ,mChannelInfoHashMap=" + channelInfoMap);
        } else {
            if (channelInfoList == null) {
                DatatransLog.debugWithTag(TAG,
                    "storeConnectionResult, after remove ,mChannelInfoHashMap=" + channelInfoMap);
                // With no list there is nothing to remove, but any remembered MPR mode is still
                // cleared.
                DbrRoleManager.deviceMprModes.remove(dataChannelInfo.mDvd);
            } else {
                channelInfoList.remove(dataChannelInfo);
                if (channelInfoList.isEmpty()) {
                    DbrRoleManager.deviceMprModes.remove(dataChannelInfo.mDvd);
                }
                DatatransLog.debugWithTag(TAG,
                    "storeConnectionResult, after remove ,mChannelInfoHashMap=" + channelInfoMap);
            }
        }
    }

    public void dispatchMessage(DataBusMsg dataBusMsg) {
        // Only the low byte selects the route: types 0–40 are system, 41–80 are broadcast, and
        // higher values are data. For example, msgType 0x0153 gives 83 (data) and 0x0132 gives 50
        // (broadcast). After authenticateMsg, only types 1–3 and 41–120 arrive from
        // onMessageReceived.
        int eventType = (int) (dataBusMsg.msgType & 0x00ff);
        if (eventType >= 0 && eventType <= 40) {
            DatatransLog.verboseMsg(TAG, "handle system msg, dataBusMsg=" + dataBusMsg + ", msgType="
                    + eventType);
            // Remember the sender's MPR mode
            int mprMode = (int) (dataBusMsg.version & 0x00ff);
            // The low byte of the version is stored per source as that sender's MPR mode.
            // storeConnectionResult clears it when the sender's last channel goes.
            DbrRoleManager.deviceMprModes.put(dataBusMsg.source, mprMode);
            DatatransLog.debugWithTag(TAG,
                "handle system msg," + new String(dataBusMsg.payload, CharsetHolder.DEFAULT_CHARSET));
            // System messages are posted to EventBus with the message type as event code and are
            // not handed to DbrEventListeners.
            DailyStatisticsRecorder.recordDbrEventCount("daily_dbr_received_system_msg_count");
            // Trigger PostEvent
            postEvent(eventType, dataBusMsg);
        } else if (eventType < 41 || eventType > 80) {
            DatatransLog.verboseMsg(TAG,
                "handle data msg, dataBusMsg=" + dataBusMsg + ", msgType=" + eventType);
            DailyStatisticsRecorder.recordDbrEventCount("daily_dbr_received_data_msg_count");
            DatatransLog.verboseMsg(TAG, "consume msg=" + dataBusMsg.toString());
            // Deliver locally when a destination is this device, otherwise mark for retransmission
            boolean canRetransmit = false;
            // Each next hop is checked on its own. A hop naming this device by OnetId or OafId, or
            // a null hop, delivers the message to every listener, so a list naming this device
            // twice delivers it twice. Any other hop marks the message for forwarding.
            for (String dest : dataBusMsg.nextHops) {
                // The OafId is queried again for every hop rather than read once.
                DbrRoleManager.localOafId = DbrRoleManager.queryLocalOafId();
                DatatransLog.verboseMsg(ROLE_TAG,
                    "incoming id=" + dest + " , local OnetId= " + DbrRoleManager.localOnetId
                    + " , local OafId= " + DbrRoleManager.localOafId);
                if (TextUtils.equals(dest, DbrRoleManager.localOnetId)
                    || TextUtils.equals(dest, DbrRoleManager.localOafId)
                    || TextUtils.equals(dest, null)
                    || TextUtils.equals(dest, null)
                    || TextUtils.equals(dest, null)) {
                    for (DbrEventListener item : dbrEventListeners) {
                        DatatransLog.verboseMsg(TAG, "offerResult, accept action");
                        item.onMessageReceived(dataBusMsg.msgType, dataBusMsg.sequence, dataBusMsg.source,
                            dataBusMsg.payload);
                    }
                } else {
                    canRetransmit = true;
                }
            }
            DatatransLog.verboseMsg(TAG,
                "take msg and msg does not need to be retransmit!");
            boolean shouldRetransmit = canRetransmit;
            // Forwarding means reposting to EventBus under the message type. A message with both a
            // local hop and other hops is delivered and also forwarded.
            if (!shouldRetransmit) {
                DatatransLog.verboseMsg(TAG,
                    "take msg directly and this message won't be retransmit!");
            } else {
                // Retransmit message
                postEvent(eventType, dataBusMsg);
            }
        } else {
            DatatransLog.debugWithTag(TAG,
                "handle broadcast msg, dataBusMsg=" + dataBusMsg + ", msgType=" + eventType);
            String srcId = dataBusMsg.source;
            DatatransLog.debugFormatted(TAG, "DBR_TRACK",
                "offer bc msg to dbs , msg ori=" + srcId + ", ");
            // Broadcasts go to every listener without a next-hop check and are never reposted for
            // forwarding.
            for (DbrEventListener item : dbrEventListeners) {
                DatatransLog.verboseMsg(TAG, "offerResult, accept action");
                byte[] payload = dataBusMsg.payload;
                item.onMessageReceived(dataBusMsg.msgType, dataBusMsg.sequence, srcId, payload);
            }
            DailyStatisticsRecorder.recordDbrEventCount("daily_dbr_received_bc_msg_count");
            DatatransLog.verboseWithTag(TAG, "Local device is non-mpr , won't retransmit msg");
        }
    }

    // Check the message version, drop duplicates and check the destination
    public static boolean authenticateMsg(DataBusMsg dataBusMsg) {
        // Checks run in order and the first failure drops the message: version, duplicate
        // sequence, type range, then destination. The duplicate filter is therefore consulted
        // before the destination is known to match.
        DatatransLog.verboseMsg(TAG,
            "authenticateMsg, msg version=" + (dataBusMsg.version & 0x00ff));

        // A version whose low three bits are zero is rejected; for example 8 (0b1000) fails while
        // 9 passes.
        if ((dataBusMsg.version & 7) == 0) {
            DatatransLog.errorWithTag(TAG,
                "Msg version isn't matched , drop it");
            return false;
        }

        int eventType = (int) (dataBusMsg.msgType & 0x00ff);
        long sequence = dataBusMsg.sequence;
        String deviceId = dataBusMsg.source;
        DatatransLog.verboseMsg("DuplicatedBase",
            "auth seq, sequence= " + sequence + "  deviceId= " + deviceId + "  msgType= " + eventType);
        boolean isUnique;
        // Each type group is checked against its own DuplicateFilter table with the source and
        // sequence. Types 1, 2 and 3 have one table each, 41–80 share one, and 81–120 share
        // another. Every other type, including 0 and 4–40, is rejected here under the duplicate
        // log message.
        if (eventType == 1) {
            isUnique = DuplicateFilter.recordIfChanged(DuplicateFilter.seenMessageIds, deviceId, sequence);
        } else if (eventType == 2) {
            isUnique = DuplicateFilter.recordIfChanged(DuplicateFilter.seenDeviceIds, deviceId, sequence);
        } else if (eventType == 3) {
            isUnique = DuplicateFilter.recordIfChanged(DuplicateFilter.seenTaskIds, deviceId, sequence);
        } else if (eventType >= 41 && eventType < 81) {
            isUnique = DuplicateFilter.recordIfChanged(DuplicateFilter.seenSessionIds, deviceId, sequence);
        } else if (eventType >= 81 && eventType < 121) {
            isUnique = DuplicateFilter.recordIfChanged(DuplicateFilter.seenEventIds, deviceId, sequence);
        } else {
            DatatransLog.errorWithTag(TAG,
                " Duplicated msg, drop it");
            return false;
        }

        if (!isUnique) {
            DatatransLog.errorWithTag(TAG,
                " Duplicated msg, drop it");
            return false;
        }

        boolean isEventMessage = eventType >= 0 && eventType <= 120;

        if (!isEventMessage) {
            DatatransLog.errorWithTag(TAG,
                " Msg type is out of range, drop it");
            return false;
        }

        String destination = dataBusMsg.destination;
        DbrRoleManager.localOafId = DbrRoleManager.queryLocalOafId();
        DatatransLog.verboseMsg(ROLE_TAG,
            "isLocalDestMatched, id=" + destination + " , OnetId=" + DbrRoleManager.localOnetId
            + " , OafId=" + DbrRoleManager.localOafId);
        // The message passes if its destination equals the local OnetId or OafId, or is null,
        // since TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(destination, DbrRoleManager.localOnetId)
            && !TextUtils.equals(destination, DbrRoleManager.localOafId)
            && !TextUtils.equals(destination, null)
            && !TextUtils.equals(destination, null)
            && !TextUtils.equals(destination, null)) {
            DatatransLog.errorWithTag(TAG,
                "Local device isn't the destination, drop it " + dataBusMsg.destination);
            return false;
        }

        return true;
    }

    /**
     * Converts a channel into the DbrDevice carried by link events. The link cost is derived from
     * the connection type, and the device id is stored under the channel's protocol type.
     */
    public static DbrDevice buildMsgFromChannel(DataChannelInfo dataChannelInfo) {
        int linkType = dataChannelInfo.mConnectionType;
        DbrDevice.Builder builder = new DbrDevice.Builder();
        builder.deviceName = dataChannelInfo.mDeviceName;
        builder.linkCost = AppUtils.getLinkCost(linkType);
        builder.linkType = linkType;
        builder.protocol = dataChannelInfo.mProtocolType;
        DbrDevice deviceMsg = new DbrDevice(builder);
        deviceMsg.putDeviceId(dataChannelInfo.mProtocolType,
            dataChannelInfo.mDvd);
        return deviceMsg;
    }

    /**
     * Wraps any payload in a DbrEvent on the default EventBus. This class uses 200 and 201 for
     * link changes and the message type for received messages.
     */
    public static void postEvent(int linkEvent, Object msg) {
        DbrEvent dbrEvent = new DbrEvent();
        dbrEvent.eventMsgType = linkEvent;
        dbrEvent.payload = msg;
        EventBus.getDefault().post(dbrEvent);
    }

    /**
     * Logs the error, counts the code in daily statistics and calls onError on each
     * DbrEventListener. endPoint may be a device id or plain text, as with -609.
     */
    public final void endWithError(int errorCode, String endPoint) {
        DatatransLog.errorWithTag(TAG, "endWithError, msg=" + endPoint + ", errorCode=" + errorCode);
        DailyStatisticsRecorder.recordDbrError(errorCode);
        for (DbrEventListener item : dbrEventListeners) {
            DatatransLog.verboseMsg(TAG, "offerResult, accept action");
            item.onError(endPoint, errorCode);
        }
    }

    /**
     * Overload whose results are only logged, through LoggingSendCallback; msg must be non-null
     * because its length is logged.
     */
    public final boolean sendMsg(String endPoint, byte[] msg) {
        DatatransLog.debugFormatted(TAG, "DBR_TRACK",
            "sendMsg to protocolId=" + endPoint + ", payload length=" + msg.length);
        return sendMsg(endPoint, msg, new LoggingSendCallback());
    }

    public final boolean sendMsg(String endPoint, byte[] msg, SendCallback sendCallback) {
        DatatransLog.verboseMsg(TAG, "sendMsg, protocolId=" + endPoint);
        // Returns false and reports -600 to the callback whenever no channel is found. That
        // includes an empty endPoint, for which listeners were separately told -609.
        DataChannelInfo dataChannelInfo = getDataChannelInfo(endPoint);
        if (dataChannelInfo == null) {
            sendCallback.onFailed(endPoint, -600);
            return false;
        } else {
            DataChannelManager dataChannelManager = DataChannelManager.SingletonHolder.INSTANCE;
            // Failures from the channel layer reach the caller as -606, and the return value is
            // whatever DataChannelManager.sendMsg returns.
            SendResultForwarder forwarder = new SendResultForwarder(sendCallback);
            return dataChannelManager.sendMsg(dataChannelInfo, msg, forwarder);
        }
    }

    /**
     * Picks the channel with the highest AppUtils.getTransportPriority, keeping the earlier entry
     * on a tie; priorities 2, 5, 5 select the first 5. Returns null after notifying listeners with
     * -609 for an empty id, or with -600 when no channel is stored.
     */
    private DataChannelInfo getDataChannelInfo(String endPoint) {
        DatatransLog.verboseMsg(TAG,
            "getDataChannelInfo from protocolId=" + endPoint);
        DataChannelInfo retChannelInfo = null;
        if (TextUtils.isEmpty(endPoint)) {
            endWithError(-609, "Illegal argument err !");
        } else {
            CopyOnWriteArrayList<DataChannelInfo> dataBusEventListeners = channelInfoMap.get(endPoint);
            if (dataBusEventListeners == null || dataBusEventListeners.isEmpty()) {
                endWithError(-600, endPoint);
            } else {
                for (final DataChannelInfo curChannelInfo : dataBusEventListeners) {
                    if (retChannelInfo == null) {
                        retChannelInfo = curChannelInfo;
                    } else {
                        int curLevel = AppUtils.getTransportPriority(retChannelInfo);
                        int candidateLevel = AppUtils.getTransportPriority(curChannelInfo);
                        if (curLevel < candidateLevel) {
                            retChannelInfo = curChannelInfo;
                        }
                    }
                }
                DatatransLog.verboseMsg(TAG,
                    "find dataChannelInfo in channelInfoHashMap");
            }
        }
        return retChannelInfo;
    }

    /**
     * Holder idiom: the single instance is created when this nested class is first accessed, under
     * the JVM's class initialization guarantee.
     */
    public static final class SingletonHolder {
        public static final LinkChannelManager INSTANCE =
            new LinkChannelManager();
    }
}
