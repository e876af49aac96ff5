package com.heytap.accessory.api;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder callback a framework client hands over to hear of its service connection: the answer to
 * a connection request (connectionId and channelId, or an errorcode) and the loss of the connection
 * (errorcode and connectionId).
 */
public interface IServiceConnectionCallback extends IInterface {
    void onConnectionResponse(Bundle response) throws RemoteException;

    void onConnectionLost(Bundle lost) throws RemoteException;
}
