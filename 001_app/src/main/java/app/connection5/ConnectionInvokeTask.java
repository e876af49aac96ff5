/*
 * Runnable that calls flush on the connection fixed at construction; run does nothing else and
 * returns no result.
 */
package app.connection5;

import app.psm.Connection2;

public final class ConnectionInvokeTask implements Runnable {
    public final Connection2 connection;

    public ConnectionInvokeTask(Connection2 connection2) {
        this.connection = connection2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.connection.flush();
    }
}
