/*
 * A Binder IPC contract with two calls that take no arguments and return nothing:
 * registerShareAgent and unRegisterNfcEvent. Stub.asInterface gives callers either the local Stub
 * or a Proxy. Each Proxy method sends only the interface token under its own transaction code and
 * waits for the reply. Stub.onTransact checks the token and calls the matching method. A
 * process-wide default implementation answers a call when the remote binder does not handle it.
 */
package com.oplus.interconnect.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InterShareInterface extends IInterface{
    /**
     * The receiving side. A subclass implements both methods, and the constructor registers it
     * under DESCRIPTOR so that same-process lookups return it directly.
     */
    static abstract class Stub extends Binder implements InterShareInterface{

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        private static final String DESCRIPTOR = "com.oplus.interconnect.service.InterShareInterface";

        /**
         * The codes follow declaration order from FIRST_CALL_TRANSACTION. Proxy and Stub must use
         * the same number for each method.
         */
        static final int TRANSACTION_registerShareAgent =  IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_unRegisterNfcEvent = IBinder.FIRST_CALL_TRANSACTION+1;

        /**
         * A null binder gives null. A binder that holds a local implementation returns it; any
         * other binder is wrapped in a Proxy.
         */
        public static InterShareInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof InterShareInterface) {
                return ((InterShareInterface) iInterface);
            }
            return new InterShareInterface.Stub.Proxy(iBinder);
        }

        /**
         * A default can be stored only once: a later call throws whatever its argument. A null
         * argument returns false without storing anything.
         */
        public static boolean setDefaultImpl(InterShareInterface proxyImpl){
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (proxyImpl != null) {
                Proxy.sDefaultImpl = proxyImpl;
                return true;
            }
            return false;
        }

        public static InterShareInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerShareAgent:
                // Both codes share one path because neither carries arguments or a result; only
                // the method called differs.
                case TRANSACTION_unRegisterNfcEvent:
                    data.enforceInterface(DESCRIPTOR);
                    if (code == TRANSACTION_registerShareAgent) {
                        registerShareAgent();
                    } else {
                        unRegisterNfcEvent();
                    }
                    // The reply holds only the no-exception marker, which the Proxy's
                    // readException consumes.
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements InterShareInterface {
            private IBinder mRemote;
            /**
             * One default per process, shared by every Proxy.
             */
            public static InterShareInterface sDefaultImpl;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerShareAgent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A synchronous call with flags 0. If the remote does not handle it and a
                    // default is set, the default runs instead and the method returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerShareAgent, _data, _reply, 0);
                    if (!_status && InterShareInterface.Stub.getDefaultImpl() != null) {
                        InterShareInterface.Stub.getDefaultImpl().registerShareAgent();
                        return;
                    }
                    // Rethrows an exception sent back by the receiving side. The parcels are
                    // recycled in finally on every path.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterNfcEvent() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Follows the same steps as registerShareAgent, under its own transaction
                    // code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterNfcEvent, _data, _reply, 0);
                    if (!_status && InterShareInterface.Stub.getDefaultImpl() != null) {
                        InterShareInterface.Stub.getDefaultImpl().unRegisterNfcEvent();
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
     * Both methods do nothing and there is no binder, so it can serve as the default passed to
     * setDefaultImpl.
     */
    public static class Default implements InterShareInterface {

        @Override
        public void registerShareAgent() throws RemoteException{
            // do nothing
        }

        @Override
        public void unRegisterNfcEvent() throws RemoteException{
            // do nothing
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * These two methods are what Stub subclasses implement and what Proxy forwards.
     */
    void registerShareAgent() throws RemoteException;

    void unRegisterNfcEvent() throws RemoteException;

}
