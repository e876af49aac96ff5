/*
 * Binder client interface for a keyboard HAL with four calls: open, close, getFeature and
 * setFeature. HalProxy marshals each call into a Parcel: the descriptor token, then the arguments,
 * then a synchronous transact with codes 1 to 4. It then rethrows any exception recorded by the
 * remote side before reading the result. Unlike ServiceProxy, each method checks the return value
 * of transact and throws RemoteException when it is false.
 */
package android.vendor.pogo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PogoKeyboardHal extends IInterface {
    /**
     * Each '$' becomes '.', and the resulting dotted name is written as the interface token at the
     * start of every call.
     */
    String descriptor = "vendor$oplus$hardware$pogo_keyboard$IPogoKeyboard".replace('$', '.');

    void close(int fd) throws RemoteException;

    byte[] getFeature(int fd, int max_size, byte[] data) throws RemoteException;

    int open() throws RemoteException;

    int setFeature(int fd, int len, byte[] data) throws RemoteException;

    abstract class HalStub extends Binder implements PogoKeyboardHal {
        public static final int noCode = 0;

        public static final class HalProxy implements PogoKeyboardHal {
            public final IBinder remote;

            public void close(int fd) throws RemoteException {
                // The send parcel is obtained for the remote binder, while the reply parcel is a
                // plain pooled one.
                Parcel send = Parcel.obtain(this.remote);
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken(descriptor);
                    send.writeInt(fd);
                    // Code 1 with flags 0 makes a blocking call that waits for the reply. A false
                    // result means the remote did not handle the code.
                    boolean calling = this.remote.transact(1, send, reply, 0);
                    if (!calling) {
                        throw new RemoteException("Method kb_close is unimplemented.");
                    } else {
                        // Rethrows any exception the remote wrote into the reply before any result
                        // is read.
                        reply.readException();
                    }
                } finally {
                    // Both parcels are returned to the pool whether the call succeeds or throws,
                    // so neither may be used after this.
                    reply.recycle();
                    send.recycle();
                }
            }

            public byte[] getFeature(int fd, int max_size, byte[] data) throws RemoteException {
                Parcel send = Parcel.obtain(this.remote);
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken(descriptor);
                    send.writeInt(fd);
                    send.writeInt(max_size);
                    // The arguments go in the order fd, size, data, and the remote must read them
                    // in the same order.
                    send.writeByteArray(data);
                    boolean calling = this.remote.transact(2, send, reply, 0);
                    if (!calling) {
                        throw new RemoteException("Method kb_getfeature is unimplemented.");
                    }

                    reply.readException();
                    // Returns a new array built from the reply. Any data the caller passed in is
                    // left unchanged.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    send.recycle();
                }
            }

            public int open() throws RemoteException {
                Parcel send = Parcel.obtain(this.remote);
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken(descriptor);
                    boolean calling = this.remote.transact(3, send, reply, 0);
                    if (!calling) {
                        throw new RemoteException("Method kb_open is unimplemented.");
                    }
                    reply.readException();
                    // The int read from the reply is the fd that later calls pass back.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    send.recycle();
                }
            }

            public int setFeature(int fd, int len, byte[] data) throws RemoteException {
                Parcel send = Parcel.obtain(this.remote);
                Parcel reply = Parcel.obtain();
                try {
                    send.writeInterfaceToken(descriptor);
                    send.writeInt(fd);
                    // Unlike getFeature, the array is written before its length, and the remote
                    // reads them in that order.
                    send.writeByteArray(data);
                    send.writeInt(len);
                    boolean calling = this.remote.transact(4, send, reply, 0);
                    if (!calling) {
                        throw new RemoteException("Method kb_setfeature is unimplemented.");
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    send.recycle();
                }
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Wraps the binder without checking what interface it implements.
             */
            public HalProxy(IBinder remote) {
                this.remote = remote;
            }
        }
    }
}
