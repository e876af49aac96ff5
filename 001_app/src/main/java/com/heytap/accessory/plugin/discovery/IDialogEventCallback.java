/*
 * Defines a binder interface that carries a dialog's cancel, OK and video-completion events
 * between processes. A holder of an IBinder gets an IDialogEventCallback from Stub.asInterface,
 * which is either the local object or a Proxy. Each Proxy method writes the interface token into a
 * Parcel and sends a numbered transaction. The receiving Stub.onTransact checks that token and
 * runs the matching method. Codes 1, 2 and 3 map to onDialogCancel, onDialogOk and
 * onVideoCompletion on both sides, so the two sides must keep these numbers in step.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDialogEventCallback extends IInterface {
    /**
     * Token written at the head of each request and checked by onTransact; the literal repeated
     * throughout the file must stay equal to it.
     */
    String DESCRIPTOR = "com.heytap.accessory.plugin.discovery.IDialogEventCallback";

    void onDialogCancel() throws RemoteException;

    void onDialogOk() throws RemoteException;

    void onVideoCompletion() throws RemoteException;

    public abstract static class Stub extends Binder implements IDialogEventCallback {
        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when the binder lives in the same process, so those calls skip marshalling.
         */
        public Stub() {
            this.attachInterface(this, "com.heytap.accessory.plugin.discovery.IDialogEventCallback");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local implementation if the
         * binder carries one, or else a new Proxy, so each call with a remote binder builds a
         * fresh wrapper.
         */
        public static IDialogEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                return (IDialogEventCallback) (iin != null && iin instanceof IDialogEventCallback ? (IDialogEventCallback) iin : new Proxy(obj));
            }
        }

        public static IDialogEventCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once per process. A later call throws even when passed null,
         * while a first call with null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IDialogEventCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * For the three method codes, enforceInterface rejects data whose token is not this
         * descriptor before any method runs. Unknown codes fall through to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                    this.onDialogCancel();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                    this.onDialogOk();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                    this.onVideoCompletion();
                    reply.writeNoException();
                    return true;
                // This code asks for the descriptor, so the reply carries the string and no token
                // check is made.
                case 1598968902:
                    reply.writeString("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDialogEventCallback {
            /**
             * One static slot shared by every proxy; it is filled only through
             * Stub.setDefaultImpl.
             */
            public static IDialogEventCallback sDefaultImpl;
            public IBinder binder;

            public Proxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public String getInterfaceDescriptor() {
                return "com.heytap.accessory.plugin.discovery.IDialogEventCallback";
            }

            /**
             * Sends transaction 1 synchronously (flags 0) and waits for the reply. If transact
             * returns false and a default is set, the default handles the event locally. Otherwise
             * readException rethrows any exception the remote side wrote.
             */
            public void onDialogCancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                    if (!this.binder.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDialogCancel();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same pattern as onDialogCancel, using code 2.
             */
            public void onDialogOk() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                    if (!this.binder.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDialogOk();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same pattern as onDialogCancel, using code 3.
             */
            public void onVideoCompletion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.heytap.accessory.plugin.discovery.IDialogEventCallback");
                    if (!this.binder.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onVideoCompletion();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it offers no binder to send across
     * processes.
     */
    class Default implements IDialogEventCallback {
        public Default() {
        }

        public IBinder asBinder() {
            return null;
        }

        public void onDialogCancel() {
        }

        public void onDialogOk() {
        }

        public void onVideoCompletion() {
        }
    }
}
