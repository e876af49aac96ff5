/*
 * Binder client interface for the keyboard system service that PogoKeyboardControl binds.
 * ServiceProxy writes the token "android.pogokeyboard.IPogoKeyboardService" and the arguments,
 * then makes a blocking transact. The codes are 1 for open, 2 for close, 3 for getFeature and 4
 * for setFeature, a different order from the HAL interface. It rethrows any exception from the
 * remote side before reading results. getFeature and setFeature each read an extra array from the
 * reply back into the caller's buffer.
 */
package android.vendor.pogo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PogoKeyboardService extends IInterface {
    void close(int fd) throws RemoteException;

    byte[] getFeature(int fd, int max_size, byte[] data) throws RemoteException;

    int open() throws RemoteException;

    int setFeature(int fd, int len, byte[] data) throws RemoteException;

    abstract class ServiceStub extends Binder implements PogoKeyboardService {
        public static final int noCode = 0;

        public static final class ServiceProxy implements PogoKeyboardService {
            public final IBinder remote;

            // The transact result is not checked; the reply is read regardless.
            public void close(int fd) throws RemoteException {
                // Plain pooled parcels are used here, unlike the HAL proxy, which ties the send
                // parcel to the binder.
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken("android.pogokeyboard.IPogoKeyboardService");
                    send.writeInt(fd);
                    this.remote.transact(2, send, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    send.recycle();
                }
            }
            public byte[] getFeature(int fd, int max_size, byte[] data) throws RemoteException {
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken("android.pogokeyboard.IPogoKeyboardService");
                    send.writeInt(fd);
                    send.writeInt(max_size);
                    send.writeByteArray(data);
                    this.remote.transact(3, send, reply, 0);
                    reply.readException();
                    final byte[] result = reply.createByteArray();
                    // The reply holds two arrays. The first is returned, and the second is copied
                    // into the caller's data. readByteArray throws if that second array's length
                    // differs from data.length, which readOnce catches and turns into -1.
                    reply.readByteArray(data);
                    return result;
                }
                finally {
                    reply.recycle();
                    send.recycle();
                }
            }
            public int open() throws RemoteException {
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken("android.pogokeyboard.IPogoKeyboardService");
                    this.remote.transact(1, send, reply, 0);
                    reply.readException();
                    // The returned int is the fd that PogoKeyboardControl stores and checks for a
                    // positive value.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    send.recycle();
                }
            }
            public int setFeature(int fd, int len, byte[] data) throws RemoteException {
                Parcel send = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken("android.pogokeyboard.IPogoKeyboardService");
                    send.writeInt(fd);
                    send.writeByteArray(data);
                    send.writeInt(len);
                    this.remote.transact(4, send, reply, 0);
                    reply.readException();
                    final int result = reply.readInt();
                    // After the status int, the reply array is read back into data in place, with
                    // the same length rule as in getFeature.
                    reply.readByteArray(data);
                    return result;
                }
                finally {
                    reply.recycle();
                    send.recycle();
                }
            }
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Created by PogoServiceConnection when the binder has no local interface in this
             * process.
             */
            public ServiceProxy(IBinder remote) {
                this.remote = remote;
            }
        }
    }
}
