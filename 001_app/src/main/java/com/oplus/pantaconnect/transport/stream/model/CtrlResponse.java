package com.oplus.pantaconnect.transport.stream.model;

import status.ResultCode;

/** A control message answering a stream transfer request: its type, transfer, result and reason code. */
public final class CtrlResponse {
    public final String type;
    public final int transferId;
    public final ResultCode result;
    public final int code;

    public CtrlResponse(String type, int transferId, ResultCode result, int code) {
        this.type = type;
        this.transferId = transferId;
        this.result = result;
        this.code = code;
    }
}
