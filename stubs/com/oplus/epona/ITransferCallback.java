// Stand-in for the vendor IPC SDK's binder callback (com.oplus.epona, which no registry serves):
// the remote side hands a call's response to it.
package com.oplus.epona;

import android.os.RemoteException;

public interface ITransferCallback {
    void onReceive(Response response) throws RemoteException;
}
