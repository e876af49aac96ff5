/*
 * Android bound service that returns the same IpcBtAdapterImpl instance as the binder for every
 * bind request.
 */
package com.oplus.peldato.connectivity.bt.ipc.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IpcBtService extends Service {

    public final IpcBtAdapterImpl btAdapter = new IpcBtAdapterImpl();

    @Override
    public final IBinder onBind(Intent intent) {
        return btAdapter;
    }
}
