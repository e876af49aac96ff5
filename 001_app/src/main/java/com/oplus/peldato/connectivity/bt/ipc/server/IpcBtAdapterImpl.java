package com.oplus.peldato.connectivity.bt.ipc.server;

import android.os.Binder;

/**
 * The binder that IpcBtService hands to every client that binds it by class (BtIpcManager).
 * No caller invokes a transaction on it, so it declares none: it answers the bind.
 */
public class IpcBtAdapterImpl extends Binder {
}
