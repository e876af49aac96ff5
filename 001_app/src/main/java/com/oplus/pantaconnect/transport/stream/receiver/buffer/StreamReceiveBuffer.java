package com.oplus.pantaconnect.transport.stream.receiver.buffer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler that a stream receiver reports to: a failed chunk (2) and the completed stream
 * (502, the byte count in obj and the transfer id in the data bundle). It hands each message to
 * its listener.
 */
public class StreamReceiveBuffer extends Handler {
    public interface Listener {
        void onStreamMessage(Message msg);
    }

    public volatile Listener listener;

    public StreamReceiveBuffer(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        Listener l = listener;
        if (l != null) {
            l.onStreamMessage(msg);
        }
    }
}
