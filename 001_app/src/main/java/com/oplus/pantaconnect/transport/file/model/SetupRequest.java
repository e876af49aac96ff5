package com.oplus.pantaconnect.transport.file.model;

/** A peer's request to set up one file transfer, named by its transaction and session. */
public final class SetupRequest {
    public final int transactionId;
    public final long sessionId;

    public SetupRequest(int transactionId, long sessionId) {
        this.transactionId = transactionId;
        this.sessionId = sessionId;
    }
}
