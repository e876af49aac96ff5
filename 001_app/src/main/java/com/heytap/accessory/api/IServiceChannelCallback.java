package com.heytap.accessory.api;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder callback a framework client hands over to read its service channels: each block of
 * incoming data comes as a bundle with the bytes, their offset and length, the priority and channel.
 */
public interface IServiceChannelCallback extends IInterface {
    void onRead(Bundle data) throws RemoteException;
}
