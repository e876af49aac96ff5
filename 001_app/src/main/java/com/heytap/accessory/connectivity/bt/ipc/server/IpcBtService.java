/*
 * Android bound service that returns one shared adapter, created with the service object, as the
 * binder for every client bind.
 */
package com.heytap.accessory.connectivity.bt.ipc.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oplus.peldato.connectivity.bt.ipc.server.IpcBtAdapterImpl;

public class IpcBtService extends Service {
	IpcBtAdapterImpl adapter = new IpcBtAdapterImpl();

	@Override
	public IBinder onBind(Intent intent) {
		return adapter;
	}

}
