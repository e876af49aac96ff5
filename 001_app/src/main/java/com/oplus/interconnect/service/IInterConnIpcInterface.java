package com.oplus.interconnect.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface InterconnectService returns from onBind: one call, request(method, params, data,
 * bundle), answered with bytes. Written in the form the AIDL tool generates.
 */
public interface IInterConnIpcInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.interconnect.service.IInterConnIpcInterface";

    byte[] request(String method, String params, byte[] data, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IInterConnIpcInterface {
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInterConnIpcInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInterConnIpcInterface) {
                return (IInterConnIpcInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_request) {
                data.enforceInterface(DESCRIPTOR);
                String method = data.readString();
                String params = data.readString();
                byte[] bytes = data.createByteArray();
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                byte[] result = request(method, params, bytes, bundle);
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IInterConnIpcInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public byte[] request(String method, String params, byte[] data, Bundle bundle) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(method);
                    in.writeString(params);
                    in.writeByteArray(data);
                    if (bundle != null) {
                        in.writeInt(1);
                        bundle.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    remote.transact(TRANSACTION_request, in, out, 0);
                    out.readException();
                    return out.createByteArray();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
