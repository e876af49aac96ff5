/*
 * Owns one shared BleDiscoverManager, set up with an explicit intent for IpcBtService in this
 * app's own package, and registers itself to hear that manager's state changes. getInstance builds
 * the single instance lazily, using double-checked locking on the volatile field.
 */
package app.bluetooth2;

import android.content.Context;
import android.content.Intent;

import com.heytap.accessory.connectivity.btipc.IpcBtAdapter;
import com.oplus.peldato.connectivity.bt.ipc.server.IpcBtService;

import app.ble.BleDeviceStatus;
import app.ipc.BleIpcAdapter;

public final class BtIpcManager implements BleDiscoverManager.StateListener{

    public final BleDiscoverManager<IpcBtAdapter> adapterConnection;


    public BtIpcManager(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClass(context, IpcBtService.class);

        adapterConnection = new BleDiscoverManager<>(context, intent, new BleDeviceStatus(1),
                new BleIpcAdapter(1));
        adapterConnection.stateListeners.add(this);
    }

    public static volatile BtIpcManager instance = null;

    /**
     * Only the context from the call that creates the instance is used; contexts passed to later
     * calls are ignored.
     */
    public static BtIpcManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (BtIpcManager.class) {
                if (instance == null) {
                    instance = new BtIpcManager(context);
                }
            }
        }
        return instance;
    }

}
