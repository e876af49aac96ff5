/*
 * Forwards command bytes for a connection to its socket on the fixed channel 200 and reports
 * success as a boolean, while card payloads are refused on this path. Both callbacks take a
 * connection id and look the connection up in the provider's shared connections.
 */
package com.oplus.pantaconnect.transport.stream.sender;

import com.oplus.pantaconnect.transport.agent.BaseSocket;
import card.filter.CardCallback;
import datatrans.logging.DatatransLog;
import error.CardPayload;

import java.io.IOException;

public final class CommandSender implements CardCallback {
    public final StreamProviderImpl provider;

    public CommandSender(StreamProviderImpl provider) {
        this.provider = provider;
    }

    /**
     * The channelId argument is ignored. The method returns false when no connection is found or
     * when send throws IOException, and true otherwise.
     */
    @Override
    public final boolean onBytes(long connectionId, int channelId, byte[] data) {
        StreamProviderImpl.STProviderConnection connection = provider.connections.get(connectionId);
        BaseSocket socket = connection;
        if (socket == null) {
            DatatransLog.errorWithTag("StreamProviderImpl", "no active sockets to send command");
            return false;
        }
        try {
            socket.send(200, data, 3);
        } catch (IOException e) {
            DatatransLog.warnWithThrowable("StreamProviderImpl", "error on command channel", e);
            return false;
        }
        return true;
    }

    /**
     * Always returns false without sending anything, so callers get a failure for any card sent to
     * the command path.
     */
    @Override
    public final boolean onCard(long connectionId, int channelId, CardPayload payload) {
        DatatransLog.errorWithTag("StreamProviderImpl", "Method called in the wrong place.");
        return false;
    }

}
