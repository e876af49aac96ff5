/*
 * Sends binary data and card payloads over a connection's socket on the caller's channel, turning
 * I/O and argument failures into a false return instead of an exception. Both callbacks fetch the
 * connection from the provider's shared connections by id and call
 * TrafficController.checkSendWindow before writing. onBytes hands the array to the socket's send.
 * onCard checks the channel, the data length and the socket state itself, then builds a
 * DataMessage carrying the payload's size and extra fields. It turns each non-zero transport
 * status into a logged IOException.
 */
package com.oplus.pantaconnect.transport.stream.sender;

import com.heytap.accessory.bean.GeneralException;
import com.heytap.accessory.bean.UnSupportException;
import com.oplus.pantaconnect.transport.agent.BaseSocket;
import com.oplus.pantaconnect.transport.agent.DataMessage;
import card.filter.CardCallback;
import app.filetransfer.TrafficController;
import datatrans.logging.DatatransLog;
import error.CardPayload;

import java.io.IOException;

public final class DataSender implements CardCallback {
    public final StreamProviderImpl provider;

    public DataSender(StreamProviderImpl provider) {
        this.provider = provider;
    }

    @Override
    public final boolean onBytes(long connectionId, int channelId, byte[] data) {
        StreamProviderImpl.STProviderConnection connection = provider.connections.get(connectionId);
        BaseSocket socket = connection;
        if (socket == null) {
            DatatransLog.errorWithTag("StreamProviderImpl", "no active sockets to send binary data");
            return false;
        }
        try {
            // The window check is skipped when data is null, so a null array goes straight to
            // send.
            if (data != null) {
                TrafficController.checkSendWindow(channelId, connectionId, data.length);
            }
            socket.send(channelId, data, 2);
        } catch (IOException e) {
            DatatransLog.debugWithTag("StreamProviderImpl", "error on data channel");
            return false;
        } catch (IllegalArgumentException e) {
            DatatransLog.debugWithTag("StreamProviderImpl", "error on data channel, the channel may closed");
            return false;
        } catch (Exception e) {
            // UnSupportException is not declared by the calls above, so it is caught through Exception
            if (!(e instanceof UnSupportException)) {
                // Any other unchecked exception propagates to the caller. Only IOException,
                // IllegalArgumentException and UnSupportException yield false.
                throw e;
            }
            DatatransLog.debugWithTag("StreamProviderImpl", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public final boolean onCard(long connectionId, int channelId, CardPayload payload) {
        StreamProviderImpl.STProviderConnection connection = provider.connections.get(connectionId);
        BaseSocket socket = connection;
        if (socket == null) {
            DatatransLog.errorWithTag("StreamProviderImpl", "no active sockets to send binary data");
            return false;
        }
        try {
            // checkSendWindow runs before any validation, so it also sees payloads that are
            // rejected just below. It is given getSize(), while the later limits use the array
            // length.
            TrafficController.checkSendWindow(channelId, connectionId, payload.getSize());
            if (channelId < 0) {
                DatatransLog.warnWithTag("BaseSocket", "Send Failed : there is no service channel at the index");
                throw new IOException("invalid channelId:" + channelId);
            }
            // Empty data is rejected. The size limit below compares the array length, not
            // getSize(), against the peer agent's maximum.
            if (payload.getData().length == 0) {
                DatatransLog.warnWithTag("BaseSocket", "sendData: data is null");
                throw new IOException("Invalid data to send");
            }
            if (payload.getData().length > socket.peerAgent.getMaxAllowedDataSize()) {
                DatatransLog.warnWithTag("BaseSocket", "Data too long:" + payload.getData().length);
                throw new IOException("Data Too long! size:" + payload.getData().length + " Max allowed Size:"
                        + socket.peerAgent.getMaxAllowedDataSize() + ". check PeerAgent.getMaxAllowedDataSize()");
            }
            // Only state 1 permits sending. Once a send gets status 20005, the state becomes 2,
            // and every later onCard on that socket fails here before reaching the transport.
            if (socket.state != 1) {
                throw new IOException("Send failed. AF Socket already closed");
            }
            try {
                // Status 0 is success. Every other status becomes an IOException, which the outer
                // handler turns into false.
                int status = socket.transport.sendMessage(new DataMessage(socket.peerAgent, socket.connectionId,
                        channelId, payload.getData(), payload.getSize(), payload.getExtra(), 2));
                if (status != 0) {
                    if (status == 20005) {
                        socket.state = 2;
                        DatatransLog.warnWithTag("BaseSocket", "Write failed: Connection closed");
                        throw new IOException("Write failed:Connection already closed");
                    }
                    if (status == 20006) {
                        throw new IOException("Write failed. Attempt to write on invalid channel:" + channelId);
                    }
                    if (status == 20007) {
                        DatatransLog.warnWithTag("BaseSocket", "Write failed:  Timed out !");
                        // handleSendTimeout is called before the exception is thrown, so the
                        // socket is told of the timeout even though this call returns false.
                        socket.handleSendTimeout();
                        throw new IOException("Write fai led: Timed  out!");
                    }
                    // Any other non-zero status is logged and also fails the send.
                    DatatransLog.warnWithTag("BaseSocket", "Write failed. status:" + status);
                    throw new IOException("Write failed. status:" + status);
                }
            } catch (GeneralException e) {
                DatatransLog.warnWithThrowable("BaseSocket", "Send failed!", e);
                throw new IOException("Send Failed", e);
            }
        } catch (IOException e) {
            DatatransLog.debugWithTag("StreamProviderImpl", "error on data channel");
            return false;
        } catch (IllegalArgumentException e) {
            DatatransLog.debugWithTag("StreamProviderImpl", "error on data channel, the channel may closed");
            return false;
        }
        return true;
    }

}
