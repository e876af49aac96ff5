/*
 * Routes outgoing messages to a DataChannel chosen by the info's protocol type, and relays
 * connection and message events to listeners that the caller assigns. A shared instance lives in
 * SingletonHolder, and its constructor registers OafDataChannel's instance under protocol type 1.
 * sendMsg wraps the payload in a SendFunction and passes it to callDataChannelFun, which looks up
 * the channel and applies the function to it. Events that arrive while the matching listener field
 * is null are logged as warnings and dropped.
 */
package datachannel;

import com.oplus.peldato.datatrans.dbr.DataChannelInfo;

import datatrans.channel.OafDataChannel;
import datatrans.logging.DatatransLog;
import error.CardPayload;

import java.util.HashMap;
import java.util.function.Function;

public final class DataChannelManager implements ConnectionEventListener, MessageTransferListener {
    public ConnectionEventListener connectionEventListener;
    /**
     * Maps a protocol type to its channel; with only the constructor's entry, a lookup for any
     * type other than 1 finds nothing.
     */
    public final HashMap<Integer, DataChannel> dataChannels = new HashMap<>();
    public MessageTransferListener messageTransferListener;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access to this nested class.
     */
    public static final class SingletonHolder {
        public static final DataChannelManager INSTANCE = new DataChannelManager();
    }

    @Override
    public final void onMessageReceived(DataChannelInfo dataChannelInfo, CardPayload cardPayload) {
        DatatransLog.verboseMsg("DC_DataChannelManager", "onMessageReceived");
        MessageTransferListener listener = this.messageTransferListener;
        // With no listener set, the message is dropped after the warning and nothing is queued for
        // later delivery.
        if (listener == null) {
            DatatransLog.warnWithTag("DC_DataChannelManager", "onMessageReceived mMessageTransferListener is null");
        } else {
            listener.onMessageReceived(dataChannelInfo, cardPayload);
        }
    }

    @Override
    public final void onDisconnected(DataChannelInfo dataChannelInfo) {
        DatatransLog.verboseWithTag("DC_DataChannelManager", "onDisconnected");
        ConnectionEventListener listener = this.connectionEventListener;
        // Same drop-with-warning rule as for messages; connection events that arrive before a
        // listener is assigned are lost.
        if (listener == null) {
            DatatransLog.warnWithTag("DC_DataChannelManager", "onDisconnected mConnectionEventListener is null");
        } else {
            listener.onDisconnected(dataChannelInfo);
        }
    }

    @Override
    public final void onConnected(DataChannelInfo dataChannelInfo) {
        DatatransLog.verboseWithTag("DC_DataChannelManager", "onConnected");
        ConnectionEventListener listener = this.connectionEventListener;
        if (listener == null) {
            DatatransLog.warnWithTag("DC_DataChannelManager", "onConnected mConnectionEventListener is null");
        } else {
            listener.onConnected(dataChannelInfo);
        }
    }

    /**
     * Returns false when no channel is registered for the protocol type: for example, type 2 finds
     * nothing because only type 1 is mapped. Otherwise it returns the function's result.
     */
    public final boolean callDataChannelFun(DataChannelInfo dataChannelInfo, Function<DataChannel, Boolean> function) {
        DataChannel dataChannel = this.dataChannels.get(Integer.valueOf(dataChannelInfo.mProtocolType));
        if (dataChannel == null) {
            androidx.constraintlayout.solver.HashLogHelpers.logWarning(new StringBuilder("callDataChannelFun, can't find dataChannel for "),
                    dataChannelInfo.mProtocolType, "DC_DataChannelManager");
            return false;
        }
        return function.apply(dataChannel).booleanValue();
    }

    /**
     * Returns false without touching the callback when no channel matches; otherwise both the
     * result and any use of the callback come from that channel's send.
     */
    public final boolean sendMsg(DataChannelInfo dataChannelInfo, byte[] data, SendCallback callback) {
        DatatransLog.verboseWithTag("DC_DataChannelManager", "sendMsg, " + ("dataChannelInfo=" + dataChannelInfo.toString()));
        return callDataChannelFun(dataChannelInfo, new SendFunction(dataChannelInfo, data, callback));
    }

    public DataChannelManager() {
        // Channels are keyed by the protocol type of the data channel info.
        this.dataChannels.put(Integer.valueOf(1), OafDataChannel.InstanceHolder.INSTANCE);
    }
}
