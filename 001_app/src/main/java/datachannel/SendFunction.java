/*
 * Function that captures a channel info, a payload and a callback, and when applied to a
 * DataChannel sends them through that channel's send, returning its boolean result boxed.
 * DataChannelManager.sendMsg creates one per message and applies it to the channel found by
 * protocol type.
 */
package datachannel;

import com.oplus.peldato.datatrans.dbr.DataChannelInfo;

import java.util.function.Function;

public final class SendFunction implements Function {
    public final SendCallback callback;
    public final DataChannelInfo dataChannelInfo;
    public final byte[] data;

    public SendFunction(DataChannelInfo dataChannelInfo, byte[] data, SendCallback sendCallback) {
        this.dataChannelInfo = dataChannelInfo;
        this.data = data;
        this.callback = sendCallback;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        boolean sent;
        DataChannel dataChannel = (DataChannel) value;
        DataChannelInfo info = this.dataChannelInfo;
        byte[] payload = this.data;
        SendCallback sendCallback = this.callback;
        sent = dataChannel.send(info, payload, sendCallback);
        return Boolean.valueOf(sent);
    }
}
