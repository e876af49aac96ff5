/*
 * Runnable that, when run, reports one error code and peer id to every listener in the manager's
 * connectionObservers set, which it casts to a HashSet of LanServerListener.
 */
package com.oplus.peldato.datatrans.dbr;

import java.util.HashSet;
import lan2.LanServerListener;

public final class BroadcastTask implements Runnable {
    public final DbrProtocolManager manager;
    public final String peerId;
    public final int msgType;

    public BroadcastTask(DbrProtocolManager manager, String peerId, int msgType) {
        this.manager = manager;
        this.peerId = peerId;
        this.msgType = msgType;
    }

    @Override
    public void run() {
        for (LanServerListener listener : (HashSet<LanServerListener>) manager.connectionObservers) {
            listener.onErrorCode(msgType, peerId);
        }
    }
}
