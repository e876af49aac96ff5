/*
 * Sends command bytes to an accessory over its connection, which it looks up by accessory id in
 * the provider's shared connections map. A missing connection or an IOException is logged and
 * returned as false rather than thrown. Chunked payload sending is not supported here.
 */
package com.oplus.pantaconnect.transport.file.sender;

import channel.FileChannelSender;
import error.CardPayload;
import datatrans.logging.DatatransLog;

import java.io.IOException;

public final class FileCommandSender implements FileChannelSender {

    public final FileProviderImpl provider;

    public FileCommandSender(final FileProviderImpl fileProviderImpl) {
        provider = fileProviderImpl;
    }

    @Override
    public boolean sendBinary(long accessoryId, int channelId, byte[] data) {
        FileProviderImpl.FTProviderConnection connection = provider.connections.get(accessoryId);
        if (connection == null) {
            DatatransLog.errorWithTag("FileProviderImpl", "no active sockets to send command");
            return false;
        }
        try {
            // The caller's channelId is ignored: every command is written to channel 100 with type
            // 3.
            connection.send(100, data, 3);
            return true;
        } catch (IOException e) {
            DatatransLog.warnWithThrowable("FileProviderImpl",
                    "error on command channel: " + 100, e);
            return false;
        }
    }

    @Override
    public boolean sendDataChunk(int channelId, long accessoryId, CardPayload payload) {
        DatatransLog.errorWithTag("FileProviderImpl", "Method called in the wrong place.");
        return false;
    }
}
