package com.oplus.pantaconnect.transport.file.model;

import mv.TransferResult;

/** A control message answering a file transfer request: its type, transaction, result, reason code and session. */
public final class CtrlResponse {
    public final String type;
    public final int transactionId;
    public final TransferResult result;
    public final int code;
    public final long sessionId;

    public CtrlResponse(String type, int transactionId, TransferResult result, int code, long sessionId) {
        this.type = type;
        this.transactionId = transactionId;
        this.result = result;
        this.code = code;
        this.sessionId = sessionId;
    }
}
