// Stand-in for the file transfer service's AIDL callback (the transfer app's client library, which
// no registry serves): the service reports received files, progress and results through it.
package com.coloros.solleto;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransferCallback extends IInterface {

    void onFileHandler(Intent intent) throws RemoteException;

    void onFileInfoReceived(FileInfo fileInfo) throws RemoteException;

    void onPercentChange(String deviceId, int percent, long deviceType) throws RemoteException;

    void onResult(String deviceId, int taskCode) throws RemoteException;

    abstract class Stub extends Binder implements TransferCallback {
        static final String DESCRIPTOR = "com.coloros.solleto.TransferCallback";
        static final int TRANSACTION_onFileHandler = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFileInfoReceived = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPercentChange = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TransferCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TransferCallback) {
                return (TransferCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onFileHandler || code > TRANSACTION_onResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onFileHandler:
                    onFileHandler(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onFileInfoReceived:
                    onFileInfoReceived(data.readInt() != 0 ? FileInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onPercentChange:
                    onPercentChange(data.readString(), data.readInt(), data.readLong());
                    break;
                default:
                    onResult(data.readString(), data.readInt());
                    break;
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements TransferCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onFileHandler(Intent intent) throws RemoteException {
                Parcel data = start();
                if (intent != null) {
                    data.writeInt(1);
                    intent.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onFileHandler, data);
            }

            @Override
            public void onFileInfoReceived(FileInfo fileInfo) throws RemoteException {
                Parcel data = start();
                if (fileInfo != null) {
                    data.writeInt(1);
                    fileInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onFileInfoReceived, data);
            }

            @Override
            public void onPercentChange(String deviceId, int percent, long deviceType) throws RemoteException {
                Parcel data = start();
                data.writeString(deviceId);
                data.writeInt(percent);
                data.writeLong(deviceType);
                call(TRANSACTION_onPercentChange, data);
            }

            @Override
            public void onResult(String deviceId, int taskCode) throws RemoteException {
                Parcel data = start();
                data.writeString(deviceId);
                data.writeInt(taskCode);
                call(TRANSACTION_onResult, data);
            }
        }
    }
}
