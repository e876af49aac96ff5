package com.oplus.peldato.datatrans.dbr;

/**
 * Relays one received message (types 41..120) on the worker pool: DbrProtocolManager.tryRetransmit
 * sends it on toward its remaining destinations.
 */
public final class RetransmitRunnable implements Runnable {
    public final DbrProtocolManager manager;
    public final int msgType;
    public final DataBusMsg msg;

    public RetransmitRunnable(DbrProtocolManager manager, int msgType, DataBusMsg msg) {
        this.manager = manager;
        this.msgType = msgType;
        this.msg = msg;
    }

    @Override
    public void run() {
        manager.tryRetransmit(msg, msgType);
    }
}
