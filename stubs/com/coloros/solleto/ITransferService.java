// Stand-in for the file transfer service's AIDL interface (the transfer app's client library,
// which no registry serves): what FileTransferManager asks of the bound service.
package com.coloros.solleto;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITransferService extends IInterface {

    boolean getTransferStatus() throws RemoteException;

    void notifyTaskStart(boolean isAndroidPeer) throws RemoteException;

    void notifyTaskFail(boolean isAndroidPeer) throws RemoteException;

    void notifyUserAckResult(int ackResult, boolean isAndroidPeer) throws RemoteException;

    void notifyBtConnected(String deviceId, boolean isIosPeer) throws RemoteException;

    void pauseSeedlingCard() throws RemoteException;

    void resumeSeedlingCard() throws RemoteException;

    void registerCallback(TransferCallback callback) throws RemoteException;

    void unregisterCallback(TransferCallback callback) throws RemoteException;

    void sendData(Intent intent) throws RemoteException;

    void cancel(String deviceId) throws RemoteException;

    abstract class Stub extends Binder implements ITransferService {
        static final String DESCRIPTOR = "com.coloros.solleto.ITransferService";
        static final int FIRST = IBinder.FIRST_CALL_TRANSACTION;
        static final int GET_TRANSFER_STATUS = FIRST;
        static final int NOTIFY_TASK_START = FIRST + 1;
        static final int NOTIFY_TASK_FAIL = FIRST + 2;
        static final int NOTIFY_USER_ACK_RESULT = FIRST + 3;
        static final int NOTIFY_BT_CONNECTED = FIRST + 4;
        static final int PAUSE_SEEDLING_CARD = FIRST + 5;
        static final int RESUME_SEEDLING_CARD = FIRST + 6;
        static final int REGISTER_CALLBACK = FIRST + 7;
        static final int UNREGISTER_CALLBACK = FIRST + 8;
        static final int SEND_DATA = FIRST + 9;
        static final int CANCEL = FIRST + 10;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransferService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransferService) {
                return (ITransferService) local;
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
            if (code < FIRST || code > CANCEL) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean status = false;
            switch (code) {
                case GET_TRANSFER_STATUS:
                    status = getTransferStatus();
                    break;
                case NOTIFY_TASK_START:
                    notifyTaskStart(data.readInt() != 0);
                    break;
                case NOTIFY_TASK_FAIL:
                    notifyTaskFail(data.readInt() != 0);
                    break;
                case NOTIFY_USER_ACK_RESULT:
                    notifyUserAckResult(data.readInt(), data.readInt() != 0);
                    break;
                case NOTIFY_BT_CONNECTED:
                    notifyBtConnected(data.readString(), data.readInt() != 0);
                    break;
                case PAUSE_SEEDLING_CARD:
                    pauseSeedlingCard();
                    break;
                case RESUME_SEEDLING_CARD:
                    resumeSeedlingCard();
                    break;
                case REGISTER_CALLBACK:
                    registerCallback(TransferCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case UNREGISTER_CALLBACK:
                    unregisterCallback(TransferCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case SEND_DATA:
                    sendData(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    break;
                default:
                    cancel(data.readString());
                    break;
            }
            reply.writeNoException();
            if (code == GET_TRANSFER_STATUS) {
                reply.writeInt(status ? 1 : 0);
            }
            return true;
        }

        private static class Proxy implements ITransferService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the int the service answered with, or 0 when it answers nothing. */
            private int call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.dataAvail() > 0 ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getTransferStatus() throws RemoteException {
                return call(GET_TRANSFER_STATUS, start()) != 0;
            }

            @Override
            public void notifyTaskStart(boolean isAndroidPeer) throws RemoteException {
                Parcel data = start();
                data.writeInt(isAndroidPeer ? 1 : 0);
                call(NOTIFY_TASK_START, data);
            }

            @Override
            public void notifyTaskFail(boolean isAndroidPeer) throws RemoteException {
                Parcel data = start();
                data.writeInt(isAndroidPeer ? 1 : 0);
                call(NOTIFY_TASK_FAIL, data);
            }

            @Override
            public void notifyUserAckResult(int ackResult, boolean isAndroidPeer) throws RemoteException {
                Parcel data = start();
                data.writeInt(ackResult);
                data.writeInt(isAndroidPeer ? 1 : 0);
                call(NOTIFY_USER_ACK_RESULT, data);
            }

            @Override
            public void notifyBtConnected(String deviceId, boolean isIosPeer) throws RemoteException {
                Parcel data = start();
                data.writeString(deviceId);
                data.writeInt(isIosPeer ? 1 : 0);
                call(NOTIFY_BT_CONNECTED, data);
            }

            @Override
            public void pauseSeedlingCard() throws RemoteException {
                call(PAUSE_SEEDLING_CARD, start());
            }

            @Override
            public void resumeSeedlingCard() throws RemoteException {
                call(RESUME_SEEDLING_CARD, start());
            }

            @Override
            public void registerCallback(TransferCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(REGISTER_CALLBACK, data);
            }

            @Override
            public void unregisterCallback(TransferCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(UNREGISTER_CALLBACK, data);
            }

            @Override
            public void sendData(Intent intent) throws RemoteException {
                Parcel data = start();
                if (intent != null) {
                    data.writeInt(1);
                    intent.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(SEND_DATA, data);
            }

            @Override
            public void cancel(String deviceId) throws RemoteException {
                Parcel data = start();
                data.writeString(deviceId);
                call(CANCEL, data);
            }
        }
    }
}
