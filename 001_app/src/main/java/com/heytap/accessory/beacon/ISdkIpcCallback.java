/*
 * Defines a Binder IPC contract for one boolean callback that carries two strings and an optional
 * Bundle. Stub is the receiving side: asInterface hands back the local object when the binder
 * lives in this process, and otherwise wraps the binder in Proxy. Proxy writes the arguments into
 * a Parcel and sends transaction code 1. onTransact reads them back in the same order and returns
 * the boolean as an int. If the transaction reports false and a default implementation was
 * registered, Proxy delegates to that instead.
 */
package com.heytap.accessory.beacon;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISdkIpcCallback extends IInterface {

    boolean callback(String name, String data1, Bundle data2) throws RemoteException;


    abstract class Stub extends Binder implements ISdkIpcCallback {

        private static final String DESCRIPTOR = "com.heytap.accessory.beacon.ISdkIpcCallback";

        static final int TRANSACTION_callback = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ISdkIpcCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the implementing object itself, so calls skip
            // Parcel marshalling entirely.
            if (iin != null && (iin instanceof ISdkIpcCallback)) {
                return (ISdkIpcCallback) iin;
            }
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean bCallbackResult;
            if (code == TRANSACTION_callback) {
                data.enforceInterface(DESCRIPTOR);
                String sDeviceId = data.readString();
                String sPackageName = data.readString();
                // An int flag comes before the Bundle: nonzero means a Bundle follows, and 0 means
                // null. This must match the write order in Proxy.callback.
                Bundle bundleData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                bCallbackResult = callback(sDeviceId, sPackageName, bundleData);
                // The exception header goes first because Proxy calls readException before
                // readInt.
                reply.writeNoException();
                reply.writeInt(bCallbackResult ? 1 : 0);
                return true;
            } else if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ISdkIpcCallback {

            /**
             * Static and shared by every Proxy; it is set through Stub.setDefaultImpl.
             */
            public static ISdkIpcCallback defaultImpl;
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final boolean callback(String deviceId, String packageName, Bundle data) throws RemoteException {
                boolean bCallbackResult = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(packageName);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean bTransact = remote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
                    // The reply is parsed unless transact returned false and a default is set. A
                    // reply int of 0 gives false, and any other value, such as 1, gives true.
                    if ((bTransact || Stub.getDefaultImpl() == null)) {
                        _reply.readException();
                        int nCallbackResult = _reply.readInt();
                        if (nCallbackResult == 0) {
                            bCallbackResult = false;
                        }
                        return bCallbackResult;
                    }
                    return Stub.getDefaultImpl().callback(deviceId, packageName, data);
                } finally {
                    // Runs in finally so both Parcels are recycled even when readException
                    // rethrows a remote exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static ISdkIpcCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * A null argument is rejected with false while no default is stored. Once a default is
         * set, any later call throws IllegalStateException, even with null.
         */
        public static boolean setDefaultImpl(ISdkIpcCallback impl) {
            if (Proxy.defaultImpl == null) {
                if (impl == null) {
                    return false;
                }
                Proxy.defaultImpl = impl;
                return true;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }
    }

    /**
     * Inert implementation: it has no binder and answers every callback with false.
     */
    class Default implements ISdkIpcCallback {

        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final boolean callback(String s, String s1, Bundle bundle) throws RemoteException {
            return false;
        }
    }
}
