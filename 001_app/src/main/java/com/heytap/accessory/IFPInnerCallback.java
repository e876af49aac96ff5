package com.heytap.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.accessory.discovery.dialog.controller.BaseViewDataEvent;

/**
 * Binder interface under the descriptor "com.heytap.accessory.IFPInnerCallback": the device side
 * tells the dialog to close, or to add, update or cancel a device. Stub.onTransact and Proxy use
 * the same codes: 1 closePanel, 2 addDiscoveryDevice, 3 updateDevice, 4 cancelDevice.
 */
public interface IFPInnerCallback extends IInterface {
    void closePanel() throws RemoteException;

    void addDiscoveryDevice(BaseViewDataEvent event) throws RemoteException;

    void updateDevice(BaseViewDataEvent event) throws RemoteException;

    void cancelDevice(BaseViewDataEvent event) throws RemoteException;

    abstract class Stub extends Binder implements IFPInnerCallback {
        private static final String DESCRIPTOR = "com.heytap.accessory.IFPInnerCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** A binder from this process yields the local object; any other is wrapped in a Proxy. */
        public static IFPInnerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFPInnerCallback) {
                return (IFPInnerCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == 1) {
                closePanel();
            } else {
                BaseViewDataEvent event = data.readInt() != 0 ? BaseViewDataEvent.CREATOR.createFromParcel(data) : null;
                if (code == 2) {
                    addDiscoveryDevice(event);
                } else if (code == 3) {
                    updateDevice(event);
                } else {
                    cancelDevice(event);
                }
            }
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IFPInnerCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void closePanel() throws RemoteException {
                call(1, null);
            }

            @Override
            public void addDiscoveryDevice(BaseViewDataEvent event) throws RemoteException {
                call(2, event);
            }

            @Override
            public void updateDevice(BaseViewDataEvent event) throws RemoteException {
                call(3, event);
            }

            @Override
            public void cancelDevice(BaseViewDataEvent event) throws RemoteException {
                call(4, event);
            }

            private void call(int code, BaseViewDataEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != 1) {
                        if (event != null) {
                            data.writeInt(1);
                            event.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
