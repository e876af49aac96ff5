/*
 * Singleton data channel that records connected accessories in a map keyed by device id and
 * connection type, sends messages to them through the data bus session, and forwards received
 * messages to a receiver listener. onRemoteAck stores an accessory on state 2 and removes it on
 * state 0, telling the connection listener each time. A type 3 message for an accessory not yet
 * stored is held in helloCache with a timer job, and resendHello replays it once the accessory is
 * stored. isSameManager must run first to set both listeners and register on the session.
 */
package datatrans.channel;

import androidx.annotation.NonNull;

import com.oplus.pantaconnect.datatrans.linkadapter.ONetConnectOption;

import com.oplus.peldato.datatrans.dbr.DataChannelInfo;

import app.codec.CommonUtils;
import app.bytes.ByteArrayUtils;
import buffer.BufferPool;
import app.hex.ByteArrayExtKt2;
import device2.DeviceInfo2;
import datatrans.logging.DatatransLog;
import app.databus.DataBusPayload;
import app.databus.DataBusSessionHolder;
import app.databus.DataBusSession;
import app.databus.DataBusListener;
import exception.DataBusException;
import error.CardPayload;
import datachannel.ConnectionEventListener;
import datachannel.DataChannel;
import datachannel.DataChannelManager;
import datachannel.MessageTransferListener;
import datachannel.SendCallback;

import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.Job;

/**
 * 维护连接状态的数据通道
 */
public final class OafDataChannel implements DataChannel, DataBusListener {
    /**
     * The callback receives this code for all three send failures: an unknown accessory, a
     * rejected payload length, and a failed or missing session.
     */
    private static final int OAF_DATA_BUS_INIT_ERROR = -606;
    private static final String OAF_SESSION_CHANNEL_TAG = "DC_OafSessionChannel";

    // 消息接收监听
    public MessageTransferListener receiverListener;

    // 连接状态事件监听
    public ConnectionEventListener connectionListener;

    // cache for hello message
    public final HelloMessageCacheManager helloCache = new HelloMessageCacheManager();

    // connected accessories, keyed by device id and connection type
    public final ConnectionDataHolder dataBus = new ConnectionDataHolder();
    /**
     * Resolved once when the singleton is built; the session it hands out can still be null, so
     * each use checks it.
     */
    @NonNull
    public final DataBusSessionHolder transport = CommonUtils
            .lazyInit(ServiceResolver.INSTANCE.getInstance()).getValue();

    /**
     * The JVM initializes this holder on first use of INSTANCE, so the channel is created lazily
     * and exactly once.
     */
    public static final class InstanceHolder {
        public static final OafDataChannel INSTANCE = new OafDataChannel();
    }

    @Override
    public boolean send(DataChannelInfo dataChannelInfo, byte[] msg, SendCallback callback) {
        DatatransLog.verboseMsg(OAF_SESSION_CHANNEL_TAG, "sendMsg " + dataChannelInfo);
        String deviceId = dataChannelInfo.mDvd;
        int connectionType = dataChannelInfo.mConnectionType;
        // Must equal the key ConnectionDataHolder.keyOf gives when a connection is stored, or every
        // send fails here; device "A1B2" on type 2 gives "A1B2_2".
        String key = deviceId + "_" + connectionType;
        DatatransLog.debug("DC_ConnectionDataHolder",
                "mDeviceIdToAccessoryMap: " + (ConcurrentHashMap) dataBus.entries);
        DeviceInfo2 accessory = (DeviceInfo2) ((ConcurrentHashMap) dataBus.entries).get(key);
        if (accessory == null) {
            DatatransLog.warnWithTag(OAF_SESSION_CHANNEL_TAG, "sendMsg messageTransfer is null");
            callback.onFailed(deviceId, OAF_DATA_BUS_INIT_ERROR);
            return false;
        }

        int length;
        DataBusPayload payload = new DataBusPayload(msg, length = msg.length);
        if (length < 0 || msg.length < 0 || length > msg.length) {
            DatatransLog.warnWithTag(OAF_SESSION_CHANNEL_TAG, "sendMessage failed, data is illegal");
            callback.onFailed(deviceId, OAF_DATA_BUS_INIT_ERROR);
            return false;
        }

        // Stays -1 when there is no session or sendPayload throws, so both reach the failure branch.
        int transactionId = -1;
        try {
            long id = accessory.getId();
            DataBusSession session = transport.getSession();
            if (session != null) {
                transactionId = session.sendPayload(id, payload);
            }
        } catch (DataBusException e) {
            DatatransLog.w(OAF_SESSION_CHANNEL_TAG, "sendMessage Failed", e);
        }
        // A returned id of 0 counts as success; the initial -1 or any negative id from the session
        // fails.
        if (transactionId < 0) {
            androidx.concurrent.futures.ListenerLogHelpers.logError("sendMessage Failed transactionId is not positive: ",
                    transactionId, OAF_SESSION_CHANNEL_TAG);
            callback.onFailed(deviceId, OAF_DATA_BUS_INIT_ERROR);
            return false;
        }
        callback.onSuccess();
        return true;
    }

    @Override
    public void onDataReceived(DeviceInfo2 accessory,
            @NonNull byte[] buffer, int offset, int length) {

        DatatransLog.verboseMsg(OAF_SESSION_CHANNEL_TAG, "onMessageReceived accessoryId="
                + accessory.getId());

        // The same monitor guards the store and replay in onRemoteAck state 2. A hello is
        // therefore either seen as connected here or cached before the replay runs, never cached
        // after it.
        synchronized (helloCache) {
            // Despite its name this is the map key, the same one onRemoteAck uses to store and
            // remove the accessory.
            String deviceId = ConnectionDataHolder.keyOf(accessory);

            if (((ConcurrentHashMap) dataBus.entries).get(deviceId) == null) {
                DatatransLog.warnWithTag(OAF_SESSION_CHANNEL_TAG,
                        "onMessageReceived but dataBus acc lost:" + accessory.getId());
                // a hello message that arrives before the connection is established is kept until it is
                byte[] message = new byte[length];
                System.arraycopy(buffer, offset, message, 0, length);
                // The type byte sits at offset 26 of the message; short messages give null.
                byte[] msgType = message.length > 26 ? ByteArrayUtils.INSTANCE.copyRange(26, 27, message) : null;
                if (msgType != null && msgType.length != 0) {
                    // The mask compares the type as an unsigned byte; only type 3 is cached, and
                    // any other type on an unknown accessory is dropped without a log.
                    if ((msgType[0] & 0xff) == 3) {
                        long id = accessory.getId();
                        // Built from the incoming buffer with its offset and length, not from the
                        // copy in message, which only served to read the type.
                        HelloMessageCache cache = new HelloMessageCache(buffer, offset, length);
                        // Keyed by the numeric accessory id. A newer hello replaces the older one
                        // and cancels its timer, so each id has at most one cached hello and one
                        // timer.
                        Job previous = helloCache.sessionTasks.remove(Long.valueOf(id));
                        if (previous != null) {
                            previous.cancel(null);
                        }
                        helloCache.helloMessageCaches.put(id, cache);
                        // The job is stored so that connection loss, establishment or a later
                        // hello can cancel it.
                        Job job = new HelloMsgCacheTimeoutCoroutine(id, helloCache).launch();
                        helloCache.sessionTasks.put(id, job);
                        DatatransLog.warnWithTag(OAF_SESSION_CHANNEL_TAG,
                                "receive hello msg but not receive connected, wait connected");
                    }
                } else {
                    DatatransLog.errorWithTag("HelloMsgCacheManager", "buffer msg type is null");
                }
                // Messages for an unknown accessory never reach receiverListener on this call,
                // whether cached or not.
                return;
            }
        }

        DataChannelInfo channelInfo = new DataChannelInfo();
        // The hex protocol device id and the connection type derived from port and transport match
        // what notifyConnectionState reports for the same accessory.
        channelInfo.mDvd = ByteArrayExtKt2.bytesToHex(accessory.getProtocolDeviceId());
        channelInfo.mProtocolType = 1;
        channelInfo.mConnectionType = ONetConnectOption.getConnectionType(accessory.getPort(), accessory.
                getTransportType());

        // isSameManager sets this listener; until then every delivered message is dropped here.
        if (receiverListener == null) {
            DatatransLog.warnWithTag(OAF_SESSION_CHANNEL_TAG,
                    "onMessageReceived mReceiverMessageTransferListener is null");
            return;
        }
        // 进行数据校验及buffer数据
        CardPayload cardPayload = new CardPayload(buffer, length);
        // With an offset, the data moves to a pooled buffer of exact length and the incoming
        // buffer goes back to the pool, so it must not be used afterwards. With offset 0 the
        // payload wraps the incoming buffer, limited to length.
        if (offset > 0) {
            cardPayload = BufferPool.obtainBuffer(length, false);
            System.arraycopy(buffer, offset, cardPayload.getBuffer(), 0, length);
            BufferPool.recycleBuffer(buffer);

            DatatransLog.debug(OAF_SESSION_CHANNEL_TAG,
                    "obtain exact length: " + length + ", get buffer length: "
                            + cardPayload.getBuffer().length + ", available payload length: "
                            + cardPayload.getAvailableLength());
        }
        receiverListener.onMessageReceived(channelInfo,
                cardPayload);
    }

    @Override
    public void onProgress(int transactionId, long bytes) {
        // do nothing
    }

    @Override
    public void onRemoteAck(int state, @NonNull DeviceInfo2 accessory) {
        DatatransLog.verboseWithTag(OAF_SESSION_CHANNEL_TAG, "onConnectionStateChanged, " +
                "accessory: " + accessory + ", status: " + state + ", errorCode: 0");
        switch (state) {
            case 0:
                String deviceId = ConnectionDataHolder.keyOf(accessory);
                // When the key is absent the method returns at once, so a repeated state 0
                // notifies the listener only once and leaves any hello cache untouched.
                if (((ConcurrentHashMap) dataBus.entries).remove(deviceId) == null) {
                    DatatransLog.warnWithTag(OAF_SESSION_CHANNEL_TAG,
                            "onConnectionLost failed, accessory,Id: " + accessory.getId());
                    return;
                }
                notifyConnectionState(state, accessory);
                long id = accessory.getId();
                DatatransLog.debug("HelloMsgCacheManager", "clear hello cache id: " + id);
                // Cancelling the timer and dropping the cached hello keeps a stale hello from
                // being replayed on a later connection.
                Job job = helloCache.sessionTasks.remove(Long.valueOf(id));
                if (job != null) {
                    job.cancel(null);
                }
                helloCache.helloMessageCaches.remove(Long.valueOf(id));
                break;
            case 1:
                break;
            case 2:
                synchronized (helloCache) {
                    DatatransLog.verboseWithTag("DC_ConnectionDataHolder",
                            "onConnectionEstablished: " + accessory.getId());
                    ((ConcurrentHashMap) dataBus.entries).put(ConnectionDataHolder.keyOf(accessory), accessory);
                    notifyConnectionState(state, accessory);
                    // Runs after the store and the listener call, so the replayed hello passes the
                    // map check in onDataReceived and is delivered after onConnected. The monitor
                    // is reentrant, so the nested synchronized block there does not block.
                    resendHello(accessory);
                }
                break;
            default:
                androidx.concurrent.futures.ListenerLogHelpers.logError("oaf onConnectionStateChanged, unknown status:", state,
                        OAF_SESSION_CHANNEL_TAG);
                break;
        }
    }

    @Override
    public boolean isSameManager(DataChannelManager startChannelManager,
            DataChannelManager runningChannelManager) {
        if (this.connectionListener != null && this.receiverListener != null) {
            DatatransLog.errorWithTag(OAF_SESSION_CHANNEL_TAG,
                    "Repeat request for initializing providerDataChannel, drop request!");
            return false;
        }

        this.connectionListener = startChannelManager;
        this.receiverListener = runningChannelManager;

        DataBusSession session = transport.getSession();
        // With no session yet, the listener is not registered and nothing retries it here, yet the
        // call still returns true.
        if (session != null) {
            session.setListener(this);
        }
        return true;
    }

    /**
     * 处理连接事件回调
     */
    public void notifyConnectionState(int state, @NonNull DeviceInfo2 accessory) {
        String deviceId = ByteArrayExtKt2.bytesToHex(accessory.getProtocolDeviceId());
        int connectionType = ONetConnectOption.getConnectionType(accessory.getPort(), accessory.getTransportType());
        // 封装基础信息
        DataChannelInfo channelInfo = new DataChannelInfo();
        channelInfo.mDvd = deviceId;
        channelInfo.mProtocolType = 1;
        channelInfo.mConnectionType = connectionType;
        channelInfo.mDeviceName = accessory.getKscAlias();
        channelInfo.mDeviceType = accessory.getDeviceType();

        // 处理连接事件回调
        if (state == 2) {
            if (connectionListener != null) {
                connectionListener.onConnected(channelInfo);
            }
        }
        if (state == 0) {
            if (connectionListener != null) {
                connectionListener.onDisconnected(channelInfo);
            }
        }
    }

    /**
     * The cached hello and its timer are removed before the replay, so a hello is replayed at most
     * once. The replay goes through onDataReceived with the new accessory, so it is delivered only
     * if that accessory's key is already in dataBus.
     */
    public void resendHello(@NonNull DeviceInfo2 newAccessory) {
        long id = newAccessory.getId();
        Job job = helloCache.sessionTasks.remove(Long.valueOf(id));
        if (job != null) {
            job.cancel(null);
        }
        HelloMessageCache cache = helloCache.helloMessageCaches.remove(Long.valueOf(id));
        if (cache != null) {
            DatatransLog.debug(OAF_SESSION_CHANNEL_TAG, "resend Hello Msg");
            int offSet = cache.offSet;
            int len = cache.len;
            onDataReceived(newAccessory, cache.buffer, offSet, len);
        }
    }
}
