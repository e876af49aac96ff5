package com.oplus.pantaconnect.appcore.dialog;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface between the service and its dialog UI: one call, request(method, params,
 * data, bundle), answered with a bundle. Written in the form the AIDL tool generates.
 */
public interface IInnerIpcInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface";

    Bundle request(String method, String params, String data, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IInnerIpcInterface {
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInnerIpcInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInnerIpcInterface) {
                return (IInnerIpcInterface) local;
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
                String text = data.readString();
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle result = request(method, params, text, bundle);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IInnerIpcInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle request(String method, String params, String data, Bundle bundle) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(method);
                    in.writeString(params);
                    in.writeString(data);
                    if (bundle != null) {
                        in.writeInt(1);
                        bundle.writeToParcel(in, 0);
                    } else {
                        in.writeInt(0);
                    }
                    remote.transact(TRANSACTION_request, in, out, 0);
                    out.readException();
                    return out.readInt() != 0 ? Bundle.CREATOR.createFromParcel(out) : null;
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
