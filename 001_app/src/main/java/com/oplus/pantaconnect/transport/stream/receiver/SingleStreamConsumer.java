package com.oplus.pantaconnect.transport.stream.receiver;

import com.oplus.pantaconnect.transport.stream.model.CtrlResponse;
import com.oplus.pantaconnect.transport.stream.model.SetupRequest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import streaming.StreamChannel;
import streaming.StreamEventCallback;

/** Receives the stream transfers of one peer, one record per transfer, answering them on the channel. */
public final class SingleStreamConsumer {
    /** The state codes of a receiver task, 1 (idle) to 8. */
    public static final List<Integer> stateList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);

    /** The state of one transfer, by its code. */
    public static final class State {
        public final int code;

        public State(int code) {
            this.code = code;
        }
    }

    /** One transfer: its request, state and the receiver writing its data. */
    public static final class ReceiverTaskRecord {
        public final SetupRequest setupRequest;
        public State state;
        public StreamReceiver receiver;

        public ReceiverTaskRecord(SetupRequest setupRequest, State state, StreamReceiver receiver) {
            this.setupRequest = setupRequest;
            this.state = state;
            this.receiver = receiver;
        }
    }

    public final ConcurrentHashMap<Integer, ReceiverTaskRecord> taskRecords = new ConcurrentHashMap<>();
    public final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    public StreamEventCallback streamEventCallback;
    public StreamChannel channel;
    public Object remote;
    public boolean bound;
    private long timeoutMillis = -1L;

    /** Sets the receive timeout in ms; -1 turns it off. */
    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeout() {
        return timeoutMillis;
    }

    /** Answers [request] with [response] on the channel, if one is open. */
    public void sendResponse(SetupRequest request, CtrlResponse response) {
        StreamChannel ch = channel;
        if (ch != null) {
            ch.send(response);
        }
    }
}
