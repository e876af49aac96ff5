package com.oplus.pantaconnect.transport.file.receiver;

/** The work of receiving one file; a cancelled job writes no more data. */
public final class ReceiveJob {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
