package com.oplus.pantaconnect.transport.stream.model;

/** A peer's request to set up one stream transfer, named by its transfer id. */
public final class SetupRequest {
    public final int transferId;

    public SetupRequest(int transferId) {
        this.transferId = transferId;
    }
}
