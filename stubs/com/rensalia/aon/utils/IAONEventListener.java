// Stand-in for the AON SDK's binder interface com.rensalia.aon.utils.IAONEventListener (the SDK is
// outside code that no registry serves): the listener that an AON unit registers with the AON service,
// which calls it back with each event, alone or with the face it is about. Stub receives those calls.
package com.rensalia.aon.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.rensalia.aon.utils.core.FaceInfo;

public interface IAONEventListener extends IInterface {
    void onEvent(int engineType, int event) throws RemoteException;

    void onEventParam(int engineType, int event, FaceInfo face) throws RemoteException;

    abstract class Stub extends Binder implements IAONEventListener {
        static final String DESCRIPTOR = "com.rensalia.aon.utils.IAONEventListener";
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEventParam = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onEvent(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEventParam: {
                    data.enforceInterface(DESCRIPTOR);
                    int engineType = data.readInt();
                    int event = data.readInt();
                    FaceInfo face = data.readInt() != 0 ? FaceInfo.CREATOR.createFromParcel(data) : null;
                    onEventParam(engineType, event, face);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
