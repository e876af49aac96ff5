/*
 * A Binder IPC contract for one callback that carries an action string, a byte array and an
 * optional Bundle and returns a boolean. Callers get an implementation from Stub.asInterface. In
 * the same process that is the local Stub; otherwise it is a Proxy that writes the arguments into
 * a Parcel, sends them under TRANSACTION_callback and reads back the result. Stub.onTransact reads
 * the arguments in the same order and calls the subclass's callback. A process-wide default
 * implementation can answer when the remote does not handle the call.
 */
package com.oplus.interconnect.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInterConnIpcCallback extends  IInterface{

    /**
    * Callback method
    * @param action : Event type
    * @param distributedInJson : payload bytes
    * @param mode : optional extras
    * @return the value returned by the callback implementation
    * @throws RemoteException
    */
    abstract public boolean callback(String action, byte[] distributedInJson, Bundle mode) throws RemoteException;

    /**
     * The receiving side. A subclass supplies callback, and the constructor registers this object
     * under DESCRIPTOR so that queryLocalInterface finds it within the same process.
     */
    static abstract class Stub extends Binder implements IInterConnIpcCallback{

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Proxy writes this token and Stub checks it, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.oplus.interconnect.service.IInterConnIpcCallback";

        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Returns null for a null binder. A local implementation is returned as it is, so calls to
         * it skip parceling; any other binder is wrapped in a Proxy.
         */
        public static IInterConnIpcCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);

            if (iInterface != null && iInterface instanceof IInterConnIpcCallback)
            {
                return ((IInterConnIpcCallback) iInterface);
            }

            return new IInterConnIpcCallback.Stub.Proxy(iBinder);
        }

        /**
         * Once a default is stored, any further call throws, even with null. Passing null while no
         * default is stored returns false and stores nothing.
         */
        public static boolean setDefaultImpl(IInterConnIpcCallback proxyImpl){
           if (IInterConnIpcCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
           }
           if (proxyImpl != null) {
                IInterConnIpcCallback.Stub.Proxy.sDefaultImpl = proxyImpl;
                return true;
           }
           return false;
        }

        public static IInterConnIpcCallback getDefaultImpl()
        {
            return IInterConnIpcCallback.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException
        {
            switch (code) {

                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_callback:
                {
                    // Throws a SecurityException if the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    byte[] _arg1 = data.createByteArray();

                    Bundle _arg2 = null;
                    // A leading int of 0 means the Bundle was null; any other value means a Bundle
                    // follows. This mirrors what Proxy writes.
                    if (0 != data.readInt()) {
                        _arg2 = Bundle.CREATOR.createFromParcel(data);
                    }

                    boolean _result = this.callback(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The boolean travels as an int: true as 1 and false as 0.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;

                }

            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IInterConnIpcCallback
        {
            private IBinder mRemote;
            /**
             * Shared by every Proxy in the process and set only through Stub.setDefaultImpl.
             */
            public static IInterConnIpcCallback sDefaultImpl;

            public Proxy(IBinder iBinder)
            {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public boolean callback(String action, byte[] distributedInJson, Bundle mode)
                    throws RemoteException
            {

                // Both parcels come from a pool and are recycled in the finally block on every
                // path, including the early return and exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(action);
                    _data.writeByteArray(distributedInJson);

                    if (mode != null) {
                        _data.writeInt(1);
                        mode.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code. If a default
                    // implementation is set, it then answers with the same arguments.
                    if (!_status && IInterConnIpcCallback.Stub.getDefaultImpl() != null) {
                        return IInterConnIpcCallback.Stub.getDefaultImpl().callback(action, distributedInJson, mode);
                    }
                    // Rethrows any exception that the receiving side wrote in place of its result.
                    _reply.readException();
                    _result = 0 != _reply.readInt();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }

    /**
     * A no-op implementation whose callback always returns false and which has no binder. It can
     * serve as the default passed to setDefaultImpl.
     */
    public static class Default implements IInterConnIpcCallback {

        @Override
        public boolean callback(String action, byte[] distributedInJson, Bundle mode) throws RemoteException{
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
