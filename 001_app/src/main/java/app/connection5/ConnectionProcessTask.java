/*
 * Captures a connection, a device-info message and a listener in final fields, so that the attach
 * call can run later on whatever thread executes the task.
 */
package app.connection5;

import app.psm.Connection2;

import app.psm.ConnectionEventListener;

import device2.DeviceInfo2;

/**
 * When run, attaches the message and listener to the connection.
 */
public final class ConnectionProcessTask implements Runnable {
    public final Connection2 connection;
    public final ConnectionEventListener listener;
    public final DeviceInfo2 message;

    public ConnectionProcessTask(Connection2 connection2, DeviceInfo2 deviceInfo2, ConnectionEventListener connectionEventListener) {
        this.connection = connection2;
        this.message = deviceInfo2;
        this.listener = connectionEventListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The message goes first and the listener second, matching the parameter order of attach.
        this.connection.attach(this.message, this.listener);
    }
}
