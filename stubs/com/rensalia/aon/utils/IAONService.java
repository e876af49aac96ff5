// Stand-in for the AON SDK's binder interface com.rensalia.aon.utils.IAONService (the SDK and the AON
// system service are outside code that no registry serves): the calls that the AON units and
// AONManager make on the bound service. Stub.asInterface gives the service's local object, or a proxy
// that sends each call over the binder in the order they are declared here.
package com.rensalia.aon.utils;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

public interface IAONService extends IInterface {
    int registerListener(IAONEventListener listener, int engineType) throws RemoteException;

    int unRegisterListener(IAONEventListener listener, int engineType) throws RemoteException;

    int start(int engineType) throws RemoteException;

    int stop(int engineType) throws RemoteException;

    int enroll(int timeout, String token, Surface previewSurface) throws RemoteException;

    int getEnrolledFaceCount(int userId, String packageName) throws RemoteException;

    int remove(int templateId, String token) throws RemoteException;

    int setGestureCourseState(int engineType) throws RemoteException;

    String getServerState() throws RemoteException;

    String getVersionInfo() throws RemoteException;

    final class Stub {
        static final String DESCRIPTOR = "com.rensalia.aon.utils.IAONService";

        private Stub() {
        }

        public static IAONService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAONService) {
                return (IAONService) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements IAONService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private interface Writer {
            void write(Parcel data);
        }

        private Parcel call(int index, Writer writer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(Stub.DESCRIPTOR);
                writer.write(data);
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private int callInt(int index, Writer writer) throws RemoteException {
            Parcel reply = call(index, writer);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }

        private String callString(int index) throws RemoteException {
            Parcel reply = call(index, data -> { });
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public int registerListener(IAONEventListener listener, int engineType) throws RemoteException {
            return callInt(0, data -> {
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeInt(engineType);
            });
        }

        @Override
        public int unRegisterListener(IAONEventListener listener, int engineType) throws RemoteException {
            return callInt(1, data -> {
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeInt(engineType);
            });
        }

        @Override
        public int start(int engineType) throws RemoteException {
            return callInt(2, data -> data.writeInt(engineType));
        }

        @Override
        public int stop(int engineType) throws RemoteException {
            return callInt(3, data -> data.writeInt(engineType));
        }

        @Override
        public int enroll(int timeout, String token, Surface previewSurface) throws RemoteException {
            return callInt(4, data -> {
                data.writeInt(timeout);
                data.writeString(token);
                if (previewSurface != null) {
                    data.writeInt(1);
                    previewSurface.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            });
        }

        @Override
        public int getEnrolledFaceCount(int userId, String packageName) throws RemoteException {
            return callInt(5, data -> {
                data.writeInt(userId);
                data.writeString(packageName);
            });
        }

        @Override
        public int remove(int templateId, String token) throws RemoteException {
            return callInt(6, data -> {
                data.writeInt(templateId);
                data.writeString(token);
            });
        }

        @Override
        public int setGestureCourseState(int engineType) throws RemoteException {
            return callInt(7, data -> data.writeInt(engineType));
        }

        @Override
        public String getServerState() throws RemoteException {
            return callString(8);
        }

        @Override
        public String getVersionInfo() throws RemoteException {
            return callString(9);
        }
    }
}
