package com.oplus.pantaconnect.transport.file.receiver;

import com.oplus.pantaconnect.transport.file.model.CtrlResponse;
import com.oplus.pantaconnect.transport.file.model.SetupRequest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;

import datatrans.logging.DatatransLog;
import lv.TransferMonitor;
import lv.TransferObserver;

/** Receives the file transfers of one peer, one record per transaction, and answers them through its responder. */
public final class SingleFileConsumer {
    /** The state codes of a receiver task, 1 (idle) to 8. */
    public static final List<Integer> stateList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);

    /** The state of one transfer, by its code. */
    public static final class Status {
        public final int code;

        public Status(int code) {
            this.code = code;
        }
    }

    /** One transfer: its request, state and the job receiving its data. */
    public static final class ReceiverTaskRecord {
        public final SetupRequest setupRequest;
        public Status status;
        public ReceiveJob receiveJob;

        public ReceiverTaskRecord(SetupRequest setupRequest, Status status, ReceiveJob receiveJob) {
            this.setupRequest = setupRequest;
            this.status = status;
            this.receiveJob = receiveJob;
        }
    }

    public final ConcurrentHashMap<Integer, ReceiverTaskRecord> taskRecords = new ConcurrentHashMap<>();
    public final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    public TransferMonitor transferMonitor;
    public TransferObserver transferObserver;
    public ReceiverTaskRecord currentTask;
    public boolean isTransferring;
    /** Writes a response for a request to the peer; set by whoever opens the transfer channel. */
    public BiConsumer<CtrlResponse, SetupRequest> responder;
    private long timeoutMillis = -1L;

    /** Sets the receive timeout in ms; -1 turns it off. */
    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeout() {
        return timeoutMillis;
    }

    /** Answers [request] with [response] through the responder, if one is set. */
    public void sendResponse(CtrlResponse response, SetupRequest request) {
        BiConsumer<CtrlResponse, SetupRequest> out = responder;
        if (out == null) {
            DatatransLog.warnWithTag("SingleFileConsumer", "no channel to send " + response.type);
            return;
        }
        out.accept(response, request);
    }
}
