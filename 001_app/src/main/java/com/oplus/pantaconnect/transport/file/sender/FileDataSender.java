/*
 * Sends file data to an accessory over its connection, which it looks up by accessory id in the
 * provider's shared connections map. Both send paths first pass the byte count to
 * TrafficController.checkSendWindow for flow control, then write with type 2. sendBinary hands a
 * raw array to the connection's send method. sendDataChunk checks the payload and connection state
 * itself, then builds a SendRequest for the connection's service directly. Every failure,
 * including thrown exceptions, is logged and turned into a false return, so callers only ever see
 * a boolean.
 */
package com.oplus.pantaconnect.transport.file.sender;

import channel.FileChannelSender;
import com.heytap.accessory.bean.GeneralException;
import com.oplus.pantaconnect.transport.agent.SendRequest;
import error.CardPayload;
import app.filetransfer.TrafficController;
import datatrans.logging.DatatransLog;

import java.io.IOException;

public final class FileDataSender implements FileChannelSender {

    public final FileProviderImpl provider;

    public FileDataSender(final FileProviderImpl fileProviderImpl) {
        provider = fileProviderImpl;
    }

    @Override
    public boolean sendBinary(long accessoryId, int channelId, byte[] data) {
        FileProviderImpl.FTProviderConnection fTProviderConnection =
                provider.connections.get(accessoryId);
        if (fTProviderConnection == null) {
            DatatransLog.errorWithTag("FileProviderImpl",
                    "no active sockets to send binary data");
            return false;
        }
        try {
            // A null array skips the window check but is still passed to send; any exception that
            // causes is caught below and returns false.
            if (data != null) {
                //软件流控
                TrafficController.checkSendWindow(channelId, accessoryId, data.length);
            }
            fTProviderConnection.send(channelId, data, 2);
            return true;
        } catch (Exception exception) {
            DatatransLog.warnWithThrowable("FileProviderImpl",
                    "data write error1", exception);
            return false;
        }
    }

    @Override
    public boolean sendDataChunk(int channelId, long accessoryId, CardPayload payload) {
        FileProviderImpl.FTProviderConnection fTProviderConnection = provider.connections.get(accessoryId);
        if (fTProviderConnection == null) {
            DatatransLog.errorWithTag("FileProviderImpl",
                    "no active sockets to send binary data");
            return false;
        }
        try {
            //软件流控
            TrafficController.checkSendWindow(channelId, accessoryId, payload.getLength());
            // The window check has already run by this point, so a request rejected by these
            // checks has still passed through checkSendWindow.
            if (channelId < 0) {
                DatatransLog.warnWithTag("BaseSocket", "Send Failed : there is no service channel at the index");
                throw new IOException("invalid channelId:" + channelId);
            }
            // These checks use the length of the full backing array, not payload.getLength(). For
            // example, a 10-byte array with length 4 and offset 6 is checked as 10 bytes against
            // the peer's maximum.
            if (payload.getData().length == 0) {
                DatatransLog.warnWithTag("BaseSocket", "sendData: data is null");
                throw new IOException("Invalid data to send");
            }
            if (payload.getData().length > fTProviderConnection.peerAgent.getMaxAllowedDataSize()) {
                DatatransLog.warnWithTag("BaseSocket", "Data too long:" + payload.getData().length);
                throw new IOException("Data Too long! size:" + payload.getData().length + " Max allowed Size:"
                        + fTProviderConnection.peerAgent.getMaxAllowedDataSize()
                        + ". check PeerAgent.getMaxAllowedDataSize()");
            }
            // state 1 means the socket is still open
            if (fTProviderConnection.state != 1) {
                throw new IOException("Send failed. AF Socket already closed");
            }
            try {
                // The request carries the payload's offset and length, so only that slice of the
                // array is written; a status of 0 means success.
                int status = fTProviderConnection.service.write(new SendRequest(fTProviderConnection.peerAgent,
                        fTProviderConnection.localAgent, channelId, payload.getData(), payload.getLength(),
                        payload.getOffset(), 2));
                if (status != 0) {
                    if (status == 20005) {
                        // Status 20005 sets the connection to state 2, so later sends on it fail
                        // the state != 1 check above without calling the service.
                        fTProviderConnection.state = 2;
                        DatatransLog.warnWithTag("BaseSocket", "Write failed: Connection closed");
                        throw new IOException("Write failed:Connection already closed");
                    }
                    if (status == 20006) {
                        throw new IOException("Write failed. Attempt to write on invalid channel:" + channelId);
                    }
                    if (status == 20007) {
                        DatatransLog.warnWithTag("BaseSocket", "Write failed:  Timed out !");
                        // A timeout status notifies the connection through onTimeout before the
                        // failure is raised.
                        fTProviderConnection.onTimeout();
                        throw new IOException("Write fai led: Timed  out!");
                    }
                    // Other non-zero statuses are logged and reported as a failed send.
                    DatatransLog.warnWithTag("BaseSocket", "Write failed. status:" + status);
                    return false;
                }
                return true;
            } catch (GeneralException e) {
                DatatransLog.warnWithThrowable("BaseSocket", "Send failed!", e);
                // A GeneralException from the service is wrapped as an IOException, which the
                // outer catch logs and turns into false.
                throw new IOException("Send Failed", e);
            }
        } catch (Exception exception) {
            DatatransLog.warnWithThrowable("FileProviderImpl",
                    "data write error2", exception);
            return false;
        }
    }
}
